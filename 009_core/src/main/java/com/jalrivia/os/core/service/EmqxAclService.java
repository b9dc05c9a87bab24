/*
 * EMQX ACL contract: IService CRUD plus lookup by username, save and batch removal for devices,
 * and save and removal for tenants.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.Device;
import com.jalrivia.os.core.entity.EmqxAcl;

import java.util.List;

public interface EmqxAclService extends IService<EmqxAcl> {

    List<EmqxAcl> getByUsername(String username);

    void save(Device device);

    void removeBatch(List<Device> deviceCollection);

    void saveTenant(String emqxUsername, String tenantId);

    void removeTenant(String tenantId);
}
