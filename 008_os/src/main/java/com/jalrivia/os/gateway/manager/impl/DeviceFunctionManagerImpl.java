/*
 * Thin delegate over DeviceItemConfigMapper for searching and counting device item configurations,
 * with the mapper supplied through the constructor.
 */
package com.jalrivia.os.gateway.manager.impl;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.toolkit.SqlHelper;
import com.jalrivia.os.core.entity.DeviceItemConfig;
import com.jalrivia.os.core.mapper.DeviceItemConfigMapper;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import com.jalrivia.os.gateway.dto.DeviceFunctionDto;
import com.jalrivia.os.gateway.manager.DeviceFunctionManager;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class DeviceFunctionManagerImpl implements DeviceFunctionManager {

    private final DeviceItemConfigMapper deviceItemConfigMapper;

    /**
     * Forwards every filter and the page to the mapper's own query, where the filtering and paging
     * are done.
     */
    @Override
    public List<DeviceItemConfig> qryDeviceItemConfig(String id, String name, String deviceId, String[] driverInstanceIds, ItemTypeEnum type, Page<DeviceFunctionDto> page) {
        return deviceItemConfigMapper.qryDeviceItemConfig(id, name, deviceId, driverInstanceIds, type, page);
    }

    @Override
    public int countDeviceItemConfig(Wrapper<DeviceItemConfig> queryWrapper) {
        return SqlHelper.retCount(deviceItemConfigMapper.selectCount(queryWrapper));
    }

    public DeviceFunctionManagerImpl(final DeviceItemConfigMapper deviceItemConfigMapper) {
        this.deviceItemConfigMapper = deviceItemConfigMapper;
    }
}
