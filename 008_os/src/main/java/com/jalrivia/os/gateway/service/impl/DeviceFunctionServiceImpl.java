/*
 * Answers item configuration queries by calling DeviceFunctionManager.qryDeviceItemConfig with six
 * filters (id, name, device id, driver instance ids, item type, page), passing null for those a
 * method does not use. Each result goes through DeviceFunctionDto.convert. The paged query also
 * splits a comma list of driver ids and, for attributes, fills each item's last value from
 * CacheCenter's last-attribute map. The manager comes through the Lombok constructor and
 * cacheCenter through field injection.
 */
package com.jalrivia.os.gateway.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.jalrivia.os.driver.core.driver.TslAttributeAction;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import com.jalrivia.os.gateway.dto.DeviceFunctionDto;
import com.jalrivia.os.gateway.manager.DeviceFunctionManager;
import com.jalrivia.os.gateway.service.DeviceFunctionService;
import com.jalrivia.os.gateway.utils.CacheCenter;

import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@RequiredArgsConstructor
public class DeviceFunctionServiceImpl implements DeviceFunctionService {

    @Autowired
    private CacheCenter cacheCenter;

    @Override
    public DeviceFunctionDto getDeviceFunction(String id) {
        List<DeviceFunctionDto> deviceItemConfigs = DeviceFunctionDto.convert(deviceFunctionManager.qryDeviceItemConfig(id, null, null, null, null, null));
        // If no configuration matches the id and the list is empty, get(0) throws
        // IndexOutOfBoundsException.
        return deviceItemConfigs.get(0);
    }

    @Override
    public List<DeviceFunctionDto> qryAttrFunctions() {
        return DeviceFunctionDto.convert(deviceFunctionManager.qryDeviceItemConfig(null, null, null, null, ItemTypeEnum.ATTRIBUTE, null));
    }

    @Override
    public List<DeviceFunctionDto> qryAttrFunctionsByDriver(String driverInstanceId) {
        // Wraps the single id as a one-element array to fit the manager's array filter; a null id
        // throws NullPointerException.
        String[] driverInstanceIds = new String[]{driverInstanceId.toString()};
        return DeviceFunctionDto.convert(deviceFunctionManager.qryDeviceItemConfig(null, null, null, driverInstanceIds, ItemTypeEnum.ATTRIBUTE, null));
    }

    @Override
    public List<DeviceFunctionDto> qryFunctions(String[] driverInstanceIds) {
        return DeviceFunctionDto.convert(deviceFunctionManager.qryDeviceItemConfig(null, null, null, driverInstanceIds, null, null));
    }

    @Override
    public List<DeviceFunctionDto> qryCompleteDeviceFunction(String deviceId) {
        return DeviceFunctionDto.convert(deviceFunctionManager.qryDeviceItemConfig(null, null, deviceId, null, null, null));
    }


    @Override
    public IPage<DeviceFunctionDto> qryFunctionsByPage(String name, ItemTypeEnum itemTypeEnum, String driverInstanceIdList, String deviceId, Page<DeviceFunctionDto> page) {
        String[] driverInstanceIds = null;
        // A null or blank list sends null for the driver filter. Otherwise "a,b" becomes
        // ["a","b"], while "a, b" keeps the space in " b".
        if(driverInstanceIdList != null && !StringUtils.isBlank(driverInstanceIdList)) {
            driverInstanceIds = driverInstanceIdList.split(",");
        }
        List<DeviceFunctionDto> functions = DeviceFunctionDto.convert(deviceFunctionManager.qryDeviceItemConfig(null, name, deviceId, driverInstanceIds, itemTypeEnum, page));

        // Only attribute queries read the cache. Items with no entry in the map under their id
        // keep whatever lastVal convert gave them.
        if (itemTypeEnum == ItemTypeEnum.ATTRIBUTE) {
            for (DeviceFunctionDto deviceFunctionDto : functions) {
                TslAttributeAction action = (TslAttributeAction) cacheCenter.getLastAttrMap().get(deviceFunctionDto.getId());
                if (Objects.nonNull(action)) {
                    deviceFunctionDto.setLastVal(action.getValue().toString());
                }
            }
        }

        // setRecords returns the same page, now holding the converted and cache-filled list.
        return page.setRecords(functions);
    }

    /**
     * Although declared last, this final field is set by the Lombok constructor before any method
     * runs.
     */
    private final DeviceFunctionManager deviceFunctionManager;


}
