/*
 * Declares read-only queries that return device item configurations as DeviceFunctionDto, by
 * single id, by driver instance ids, by device, as attributes only, or as a filtered page.
 */
package com.jalrivia.os.gateway.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import com.jalrivia.os.gateway.dto.DeviceFunctionDto;

import java.util.List;

public interface DeviceFunctionService {
    DeviceFunctionDto getDeviceFunction(String id);

    List<DeviceFunctionDto> qryAttrFunctions();

    List<DeviceFunctionDto> qryAttrFunctionsByDriver(String driverInstanceId);

    List<DeviceFunctionDto> qryFunctions(String[] driverInstanceIds);

    List<DeviceFunctionDto> qryCompleteDeviceFunction(String deviceId);

    /**
     * Unlike qryFunctions, the driver instance ids arrive here as one String rather than an array.
     */
    IPage<DeviceFunctionDto> qryFunctionsByPage(String name, ItemTypeEnum itemTypeEnum, String driverInstanceIdList, String deviceId, Page<DeviceFunctionDto> page);
}
