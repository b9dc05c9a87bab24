/*
 * Maintains per-user topic permission rows for the EMQX MQTT broker. Each device gets a subscribe
 * rule on its down topic and a publish rule on its up topic, both under the username
 * productKey@devId. Each tenant account gets one subscribe rule on a wildcard topic. Tenant
 * removal reads the tenant username from EmqxAuthService, so it must run while that service's
 * tenant record still exists.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.Device;
import com.jalrivia.os.core.entity.EmqxAcl;
import com.jalrivia.os.core.mapper.EmqxAclMapper;
import com.jalrivia.os.core.service.EmqxAclService;
import com.jalrivia.os.core.service.EmqxAuthService;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 服务实现类
 * </p>
 *
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class EmqxAclServiceImpl extends ServiceImpl<EmqxAclMapper, EmqxAcl> implements EmqxAclService {

    /**
     * Used only by removeTenant to resolve a tenant's broker username.
     */
    private final EmqxAuthService emqxAuthService;

    @Override
    public List<EmqxAcl> getByUsername(String username) {
        return this.list(
                Wrappers.<EmqxAcl>lambdaQuery()
                    .eq(EmqxAcl::getUsername, username)
        );
    }

    @Override
    public void save(Device device) {

        // Matches the username EmqxAuthServiceImpl.save stores for the device. For example,
        // productKey "pk" and devId "d1" give "pk@d1" and the topics "down/dev/pk/d1" and
        // "up/dev/pk/d1".
        String username = device.getProductKey() + "@" + device.getDevId();

        // 订阅（下行）设备topic
        EmqxAcl emqxAclSub = new EmqxAcl();
        emqxAclSub.setUsername(username);
        emqxAclSub.setAccess(EmqxAcl.Const.ACCESS_SUB);
        emqxAclSub.setTopic("down/dev/" + device.getProductKey() + "/" + device.getDevId());
        emqxAclSub.setTenantId(device.getTenantId());

        // 发布（上行）设备topic
        EmqxAcl emqxAclPub = new EmqxAcl();
        emqxAclPub.setUsername(username);
        emqxAclPub.setAccess(EmqxAcl.Const.ACCESS_PUB);
        emqxAclPub.setTopic("up/dev/" + device.getProductKey() + "/" + device.getDevId());
        emqxAclPub.setTenantId(device.getTenantId());

        // 批量保存
        saveBatch(Arrays.asList(emqxAclSub, emqxAclPub));
    }

    @Override
    public void removeBatch(List<Device> deviceCollection) {
        // Derives usernames with the same productKey@devId rule as save. An empty device list
        // returns before any query runs.
        List<String> usernameList = deviceCollection.stream()
                .map(t -> t.getProductKey() + "@" + t.getDevId())
                .collect(Collectors.toList());
        if (usernameList.isEmpty()) {
            return;
        }
        // 查出所有的
        LambdaQueryWrapper<EmqxAcl> queryWrapper = Wrappers.lambdaQuery();
        // Each username is OR-ed into one query, so the sub and pub rows of every given device are
        // fetched at once.
        for (String username : usernameList) {
            queryWrapper.or().eq(EmqxAcl::getUsername, username);
        }
        List<EmqxAcl> list = this.list(queryWrapper);
        if (list.isEmpty()) {
            return;
        }
        // 批量删除
        this.baseMapper.deleteBatchIds(list.stream().map(EmqxAcl::getId).collect(Collectors.toList()));
    }

    @Override
    public void saveTenant(String emqxUsername, String tenantId) {
        EmqxAcl existing = baseMapper.selectOne(Wrappers.<EmqxAcl>lambdaQuery()
                .eq(EmqxAcl::getUsername, emqxUsername)
                .eq(EmqxAcl::getTenantId, tenantId));
        // 如果已经存在，不需要重复保存
        if (existing != null) {
            return;
        }
        EmqxAcl emqxAcl = new EmqxAcl();
        // Only this tenant rule sets the allow flag; the device rules in save leave it unset.
        emqxAcl.setAllow(EmqxAcl.Const.ALLOW_TRUE);
        emqxAcl.setUsername(emqxUsername);
        emqxAcl.setAccess(EmqxAcl.Const.ACCESS_SUB);
        // The MQTT "#" wildcard lets the tenant user subscribe to every topic under
        // nup/<tenantId>/.
        emqxAcl.setTopic("nup/" + tenantId + "/#");
        emqxAcl.setTenantId(tenantId);
        baseMapper.insert(emqxAcl);
    }

    @Override
    public void removeTenant(String tenantId) {
        String tenantUsername = emqxAuthService.getTenantUsername(tenantId);
        if (StringUtils.isEmpty(tenantUsername)) {
            // 不存在，nothing to do
            return;
        }
        // Matches on both username and tenantId, the same key that saveTenant checks before
        // inserting.
        EmqxAcl emqxAcl = baseMapper.selectOne(Wrappers.<EmqxAcl>lambdaQuery()
                .eq(EmqxAcl::getUsername, tenantUsername)
                .eq(EmqxAcl::getTenantId, tenantId));
        if (emqxAcl != null) {
            baseMapper.deleteById(emqxAcl.getId());
        }
    }

}
