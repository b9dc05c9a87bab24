/*
 * Stores EMQX broker login records for devices and for tenant accounts. Device records use
 * productKey@devId as username and client id, and their password is a double SHA-256 hex of the
 * product key, device id and secret. Tenant records get random 16-character credentials hashed
 * once with SHA-256, and the plain password is kept as well. Device creation first checks for an
 * existing device id or username. Tenant operations are keyed by usage type TENANT plus tenantId.
 */
package com.jalrivia.os.core.service.impl;

import cn.hutool.core.util.RandomUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.Device;
import com.jalrivia.os.core.entity.EmqxAuth;
import com.jalrivia.os.core.enums.EmqxAuthUsageTypeEnum;
import com.jalrivia.os.core.mapper.EmqxAuthMapper;
import com.jalrivia.os.core.service.EmqxAuthService;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * <p>
 * emqx认证信息表 服务实现类
 * </p>
 *
 */
@Service
@Slf4j
public class EmqxAuthServiceImpl extends ServiceImpl<EmqxAuthMapper, EmqxAuth> implements EmqxAuthService {

    /**
     * Shared generator for tenant passwords; SecureRandom is thread-safe, so one instance serves
     * all calls.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    @Override
    public EmqxAuth getOneByDeviceId(String devId) {
        // The false flag makes getOne return the first match instead of throwing when several rows
        // share the devId. It returns null when there is none.
        return this.getOne(
                Wrappers.<EmqxAuth>lambdaQuery()
                        .eq(EmqxAuth::getDevId, devId), false);
    }

    @Override
    public void removeByDevIds(List<String> deviceIds) {
        if (CollectionUtils.isEmpty(deviceIds)) {
            return;
        }
        // 统计能查出来emqx认证信息的设备id集合
        List<String> oldDeviceIds = new ArrayList<>();
        // Only id and devId are selected, and peek records each found devId so missing devices can
        // be reported. Example: input [a, b, c] with rows for a and c deletes those two rows and
        // logs b.
        List<String> ids = this.list(
                Wrappers.<EmqxAuth>lambdaQuery()
                        .select(EmqxAuth::getId, EmqxAuth::getDevId)
                        .in(EmqxAuth::getDevId, deviceIds)).stream().peek(e -> oldDeviceIds.add(e.getDevId())).map(EmqxAuth::getId)
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(ids)) {
            // 代表一个都没找到
            log.info("未查询到所有设备‘{}’的认证信息，可能被禁用了", deviceIds);
            return;
        }
        // 如果传入的设备id有比查询得到的授权信息列表多，说明有部分设备缺少了授权信息记录
        List<String> deviceIdsNoAuth = deviceIds.stream().filter(e -> !oldDeviceIds.contains(e)).collect(Collectors.toList());
        if (!deviceIdsNoAuth.isEmpty()) {
            log.info("未查询到一部分设备‘{}’的认证信息，可能被禁用了", deviceIdsNoAuth);
        }

        this.removeByIds(ids);
    }

    @Override
    public void removeByDevId(String devId) {

        // Reuses the batch path, so a missing record is only logged.
        removeByDevIds(Collections.singletonList(devId));

    }

    @Override
    public void updateByDevId(String devId, String newPassword, String oldPassword, String remark) {
        EmqxAuth emqxAuth = getOneByDeviceId(devId);
        if (emqxAuth == null) {
            // 查询不到，代表没有相应设备，nothing to do
            log.info("未查询到设备‘{}’的认证信息，可能被禁用了", devId);
            return;
        }
        // newPassword must be non-null, or equals throws NullPointerException. An unchanged
        // password keeps the stored hash, while the remark is still updated.
        if (!newPassword.equals(oldPassword)) {
            // 密码有修改，重置密码
            emqxAuth.setPassword(getSHA256(getSHA256(newPassword)));
        }
        emqxAuth.setRemark(remark);
        updateById(emqxAuth);
    }

    @Override
    public void save(Device device) {
        // The three values are joined with no separator before hashing, so "pk", "d1" and "s" hash
        // the string "pkd1s".
        String secret = getSHA256(getSHA256(device.getProductKey() + device.getDevId() + device.getSecret()));

        EmqxAuth auth = new EmqxAuth(device.getDevId(), device.getProductKey() + "@" + device.getDevId(),
                secret, device.getProductKey() + "@" + device.getDevId(), device.getDevName());
        auth.setTenantId(device.getTenantId());
        // Throws DEV_ID_EXISTED or DEV_AUTH_USERNAME_EXISTED before any insert happens.
        checkExist(auth);
        super.save(auth);
    }

    private void checkExist(EmqxAuth auth) {
        // getOne without the false flag throws if more than one row matches.
        EmqxAuth one = getOne(Wrappers.<EmqxAuth>lambdaQuery().eq(EmqxAuth::getDevId, auth.getDevId()));
        if (Objects.nonNull(one)) {
            throw new IoTPException(ErrorCode.DEV_ID_EXISTED);
        }
        EmqxAuth oneByName = getOne(Wrappers.<EmqxAuth>lambdaQuery().eq(EmqxAuth::getUsername, auth.getUsername()));
        if (Objects.nonNull(oneByName)) {
            throw new IoTPException(ErrorCode.DEV_AUTH_USERNAME_EXISTED);
        }
    }

    /**
     * Returns the SHA-256 digest as lowercase hex, 64 characters. It returns null for blank input
     * or when the algorithm is unavailable. Bytes are taken in the platform default charset.
     */
    private static String getSHA256(String secret) {
        if (StringUtils.isBlank(secret)){
            return null;
        }
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (messageDigest == null) {
            return null;
        }
        messageDigest.update(secret.getBytes());
        byte[] byteBuffer = messageDigest.digest();
        StringBuilder strHexString = new StringBuilder();
        for (byte b : byteBuffer) {
            // Masking with 0xff maps a negative byte into 0 to 255, so -1 gives "ff" rather than
            // "ffffffff". One-digit results such as "a" for 0x0a get a leading zero.
            String hex = Integer.toHexString(0xff & b);
            if (hex.length() == 1) {
                strHexString.append('0');
            }
            strHexString.append(hex);
        }
        return strHexString.toString();
    }

    /**
     * 使用安全随机数生成由小写字母和数字组成的随机字符串
     */
    private static String randomSecureString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from RandomUtil.BASE_CHAR_NUMBER.
            sb.append(RandomUtil.BASE_CHAR_NUMBER.charAt(SECURE_RANDOM.nextInt(RandomUtil.BASE_CHAR_NUMBER.length())));
        }
        return sb.toString();
    }

    @Override
    public String saveTenant(String tenantId) {
        // selectOne expects at most one tenant record per tenantId. A repeat call returns the
        // existing username without creating new credentials.
        EmqxAuth existing = baseMapper.selectOne(Wrappers.<EmqxAuth>lambdaQuery()
                .eq(EmqxAuth::getUsageType, EmqxAuthUsageTypeEnum.TENANT)
                .eq(EmqxAuth::getTenantId, tenantId));
        // 如果已经存在，不需要重复保存
        if (existing != null) {
            return existing.getUsername();
        }
        // The same random string serves as devId, username and clientId.
        String username = RandomUtil.randomString(16);
        String password = randomSecureString(16);
        EmqxAuth emqxAuth = new EmqxAuth();
        emqxAuth.setDevId(username);
        emqxAuth.setUsername(username);
        // Unlike device records, the tenant password is hashed once, via commons-codec, and its
        // plain text is stored alongside.
        emqxAuth.setPassword(DigestUtils.sha256Hex(password));
        emqxAuth.setClientId(username);
        emqxAuth.setUsageType(EmqxAuthUsageTypeEnum.TENANT);
        emqxAuth.setTextPassword(password);
        emqxAuth.setTenantId(tenantId);
        baseMapper.insert(emqxAuth);
        return username;
    }

    @Override
    public void removeTenant(String tenantId) {
        EmqxAuth existing = baseMapper.selectOne(Wrappers.<EmqxAuth>lambdaQuery()
                .eq(EmqxAuth::getUsageType, EmqxAuthUsageTypeEnum.TENANT)
                .eq(EmqxAuth::getTenantId, tenantId));
        // 如果找到才执行删除
        if (existing != null) {
            // EmqxAclServiceImpl.removeTenant looks up this username, so it has to run before this
            // delete.
            baseMapper.deleteById(existing.getId());
        }
    }

    @Override
    public String getTenantUsername(String tenantId) {
        EmqxAuth emqxAuth = baseMapper.selectOne(Wrappers.<EmqxAuth>lambdaQuery()
                .eq(EmqxAuth::getUsageType, EmqxAuthUsageTypeEnum.TENANT)
                .eq(EmqxAuth::getTenantId, tenantId));
        if (emqxAuth != null) {
            return emqxAuth.getUsername();
        }
        return null;
    }

}
