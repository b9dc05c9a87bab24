/*
 * Endpoints for device capabilities, stored as DeviceItemConfig rows. Lookups and paged listing go
 * through DeviceFunctionService. Create and update both map the request DTO onto a new entity,
 * stamp the current tenant, and call saveOrUpdate. Delete removes rows by id. Dependencies are
 * injected into fields rather than through a constructor.
 */
package com.jalrivia.os.gateway.controller;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.device.common.validation.ValidateUpdate;
import com.jalrivia.os.core.entity.DeviceItemConfig;
import com.jalrivia.os.core.service.DeviceItemConfigService;
import com.jalrivia.os.core.util.SecurityContextHolder;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import com.jalrivia.os.gateway.dto.DeviceFunctionDto;
import com.jalrivia.os.gateway.dto.DeviceItemConfigCreOrUptDto;
import com.jalrivia.os.gateway.service.DeviceFunctionService;
import com.jalrivia.os.core.dto.PageRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 设备能力
 */
@RestController
@Api(tags = "设备能力")
@RequestMapping("${api-full-prefix:}/device-function")
public class DeviceFunctionController {

    @Autowired
    private DeviceFunctionService deviceFunctionService;
    @Autowired
    private DeviceItemConfigService deviceItemConfigService;

    @GetMapping("/getDeviceFunction")
    @ApiOperation("获取一个设备能力")
    public DeviceFunctionDto get(String id) {
        return deviceFunctionService.getDeviceFunction(id);
    }

    @GetMapping
    @ApiOperation("设备能力列表")
    public IPage<DeviceFunctionDto> page(String deviceId,String driverInstanceIds, String keyword, ItemTypeEnum functionTypeEnum, PageRequest page) {
        // Turns the keyword into a LIKE pattern, for example "temp" becomes "%temp%". A null or
        // empty keyword leaves name as "" rather than null.
        String name = "";
        if (!StringUtils.isEmpty(keyword)) {
            name = "%" + keyword + "%";
        }
        // driverInstanceIds and deviceId are passed through as raw strings, without any splitting
        // here.
        return deviceFunctionService.qryFunctionsByPage(name, functionTypeEnum, driverInstanceIds,deviceId,page.toPage());
    }

    @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
    @ApiOperation("创建单个设备能力")
    public boolean create(@Validated(ValidateCreate.class) @RequestBody DeviceItemConfigCreOrUptDto deviceItemConfigCreOrUptDto) {
        DeviceItemConfig deviceItemConfig = new DeviceItemConfig();
        // copyProperties fills only properties with matching names. The three setters below run
        // afterwards, so they override any same-named value: driverId goes to driverTableId,
        // registerType to functionName and registerAddress to functionParam.
        BeanUtils.copyProperties(deviceItemConfigCreOrUptDto, deviceItemConfig);
        deviceItemConfig.setDriverTableId(deviceItemConfigCreOrUptDto.getDriverId());
        deviceItemConfig.setFunctionName(deviceItemConfigCreOrUptDto.getRegisterType());
        deviceItemConfig.setFunctionParam(deviceItemConfigCreOrUptDto.getRegisterAddress());
        // The tenant always comes from the security context principal, never from the request
        // body.
        deviceItemConfig.setTenantId(SecurityContextHolder.getPrincipal());
        // MyBatis-Plus saveOrUpdate inserts when the entity has no id and otherwise updates or
        // inserts by id. Create and update therefore behave the same apart from their validation
        // group.
        return deviceItemConfigService.saveOrUpdate(deviceItemConfig);
    }

    @PutMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
    @ApiOperation("更新设备能力")
    public boolean update(@Validated(ValidateUpdate.class) @RequestBody DeviceItemConfigCreOrUptDto deviceItemConfigCreOrUptDto) {
        DeviceItemConfig deviceItemConfig = new DeviceItemConfig();
        BeanUtils.copyProperties(deviceItemConfigCreOrUptDto, deviceItemConfig);
        deviceItemConfig.setDriverTableId(deviceItemConfigCreOrUptDto.getDriverId());
        deviceItemConfig.setFunctionName(deviceItemConfigCreOrUptDto.getRegisterType());
        deviceItemConfig.setFunctionParam(deviceItemConfigCreOrUptDto.getRegisterAddress());
        // As in create, the tenant is overwritten from the security context.
        deviceItemConfig.setTenantId(SecurityContextHolder.getPrincipal());
        return deviceItemConfigService.saveOrUpdate(deviceItemConfig);
    }

    @DeleteMapping("/delete")
    @ApiOperation("删除设备能力")
    public boolean delete(Long id) {
        LambdaQueryWrapper<DeviceItemConfig> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(DeviceItemConfig::getId, id);
        // Returns true when at least one row matching the id was removed.
        return deviceItemConfigService.remove(queryWrapper);
    }
}
