/*
 * EMQX auth contract: IService CRUD plus lookup, removal and password update by device id, and
 * save, removal and username lookup for tenants.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.Device;
import com.jalrivia.os.core.entity.EmqxAuth;

import java.util.List;

public interface EmqxAuthService extends IService<EmqxAuth> {

    EmqxAuth getOneByDeviceId(String devId);

    void removeByDevIds(List<String> deviceIds);

    void removeByDevId(String devId);

    void updateByDevId(String devId, String newPassword, String oldPassword, String remark);

    /**
     * 设备的认证信息: 用户名 productKey@devId
     */
    void save(Device device);

    /**
     * 租户的认证信息, 返回其用户名
     */
    String saveTenant(String tenantId);

    void removeTenant(String tenantId);

    String getTenantUsername(String tenantId);
}
