/*
 * Device status contract: IService CRUD, a save from an IP and device id, a batch lookup into a
 * map, and paging of enabled devices.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.DeviceStatus;

import java.util.Map;
import java.util.Set;

/**
 * 设备状态 服务类
 */
public interface DeviceStatusService extends IService<DeviceStatus> {

    DeviceStatus save(String ip, String devId);

    Map<String, DeviceStatus> getMapByIds(Set<String> deviceIds);

    IPage<DeviceStatus> pageEnabledDevices(Page<DeviceStatus> page);
}
