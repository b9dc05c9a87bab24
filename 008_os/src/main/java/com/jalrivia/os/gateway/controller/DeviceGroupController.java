/*
 * Thin REST layer for device groups, where each endpoint delegates to DeviceGroupService. Create
 * and update bodies are checked against their own validation group plus Default before the service
 * sees them.
 */
package com.jalrivia.os.gateway.controller;

import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.device.common.validation.ValidateUpdate;
import com.jalrivia.os.core.entity.DeviceGroup;
import com.jalrivia.os.core.service.DeviceGroupService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.validation.groups.Default;

import lombok.AllArgsConstructor;

import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${api-full-prefix:}/deviceGroup")
@Api(tags = "设备分组管理")
@AllArgsConstructor
public class DeviceGroupController {

    private final DeviceGroupService deviceGroupService;

    @ApiOperation("设备分组详情")
    @GetMapping("/{id}")
    public DeviceGroup get(@PathVariable("id") String id){
        // Group ids are strings here, unlike the Long ids used for custom events.
        return deviceGroupService.getDeviceGroupById(id);
    }

    @GetMapping
    @ApiOperation("设备分组列表")
    public List<DeviceGroup> list(){
        return deviceGroupService.getList();
    }

    @ApiOperation("创建设备分组")
    @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
    public DeviceGroup create(@Validated({ValidateCreate.class, Default.class}) @RequestBody DeviceGroup deviceGroup){
        // Create returns the group the service saved, while update and delete return only a
        // success flag.
        return deviceGroupService.saveDeviceGroup(deviceGroup);
    }

    @ApiOperation("修改设备分组")
    @PutMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
    public boolean update(@Validated({ValidateUpdate.class, Default.class}) @RequestBody DeviceGroup deviceGroup){
        return deviceGroupService.updateDeviceGroupById(deviceGroup);
    }

    @ApiOperation("删除设备分组")
    @DeleteMapping("/{id}")
    public boolean delete(@PathVariable("id") String id){
        // Returns the service's flag for removing the group with this id.
        return deviceGroupService.removeDeviceGroupById(id);
    }
}
