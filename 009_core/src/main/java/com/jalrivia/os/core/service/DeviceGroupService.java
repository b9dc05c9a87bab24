/*
 * Device group contract: IService CRUD plus a checked lookup by group id, listing, and save,
 * update and remove of groups, where update and remove report success as booleans.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.DeviceGroup;

import java.util.List;

/**
 * 设备分组 服务类
 */
public interface DeviceGroupService extends IService<DeviceGroup> {

    DeviceGroup checkAndGetByGroupId(String groupId);

    List<DeviceGroup> getList();

    DeviceGroup getDeviceGroupById(String id);

    DeviceGroup saveDeviceGroup(DeviceGroup deviceGroup);

    boolean updateDeviceGroupById(DeviceGroup deviceGroup);

    boolean removeDeviceGroupById(String id);
}
