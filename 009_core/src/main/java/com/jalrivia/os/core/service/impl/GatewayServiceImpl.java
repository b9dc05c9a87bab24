/*
 * Looks up gateways by device id, and checks that gateway names and device ids stay unique before
 * a gateway is saved.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.Gateway;
import com.jalrivia.os.core.mapper.GatewayMapper;
import com.jalrivia.os.core.service.GatewayService;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class GatewayServiceImpl extends ServiceImpl<GatewayMapper, Gateway> implements GatewayService {

    /**
     * With throwEx true a missing device id raises GATEWAY_ID_NOT_FOUND; otherwise null is
     * returned.
     */
    @Override
    public Gateway checkAndGetByDevId(String devId, boolean throwEx) {
        Gateway gateway = getOne(Wrappers.<Gateway>lambdaQuery()
                .eq(Gateway::getDevId, devId));
        if (gateway == null && throwEx) {
            throw new IoTPException(ErrorCode.GATEWAY_ID_NOT_FOUND);
        }
        return gateway;
    }

    @Override
    public List<Gateway> getByDevIds(List<String> devIds) {
        // A null or empty list returns an empty list without a query, so no IN clause is built
        // from nothing.
        if (CollectionUtils.isEmpty(devIds)) {
            return Collections.emptyList();
        }
        return list(Wrappers.<Gateway>lambdaQuery()
                .in(Gateway::getDevId, devIds));
    }

    @Override
    public List<Gateway> listByProjectId(Long projectId) {
        // TODO projectId
        return list();
    }

    /**
     * Pass a null id when creating, so any existing match differs and fails. When updating, a
     * match is allowed only if it is the same gateway; for example, g1 keeping its own name
     * passes.
     */
    @Override
    public void checkGatewayNameUnique(String id, String name, String deviceCode) {
        // 名称校验
        LambdaQueryWrapper<Gateway> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.eq(Gateway::getName, name);
        Gateway gateway = this.getOne(queryWrapper);
        if (gateway != null && !Objects.equals(gateway.getId(), id)) {
            throw new IoTPException(ErrorCode.GATEWAY_NAME_EXISTED);
        }

        // 编号
        LambdaQueryWrapper<Gateway> deviceCodeQuery = Wrappers.lambdaQuery();
        // The device code is compared with devId after the name check, and a clash with another
        // gateway fails with DEV_ID_EXISTED.
        deviceCodeQuery.eq(Gateway::getDevId, deviceCode);
        gateway = this.getOne(deviceCodeQuery);
        if (gateway != null && !Objects.equals(gateway.getId(), id)) {
            throw new IoTPException(ErrorCode.DEV_ID_EXISTED);
        }
    }

}
