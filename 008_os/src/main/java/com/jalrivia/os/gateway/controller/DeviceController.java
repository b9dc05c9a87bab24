/*
 * Device management endpoints. Attribute writes and service calls go through GatewayManager.
 * Device create, edit, delete, enable switching and queries go through DeviceManager and mostly
 * return a RespDTO wrapper. Two file endpoints unzip or read files, and every path they take is
 * first resolved by inWorkPath against the gateway work directory.
 */
package com.jalrivia.os.gateway.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.jalrivia.device.common.util.BeanMapper;
import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.device.common.validation.ValidateUpdate;
import com.jalrivia.os.core.dto.DeviceOrGatewayDTO;
import com.jalrivia.os.core.dto.EnableDeviceDTO;
import com.jalrivia.os.core.dto.RespDTO;
import com.jalrivia.os.core.entity.Device;
import com.jalrivia.os.core.model.dto.DeviceFullDTO;
import com.jalrivia.os.core.model.dto.DeviceQueryPageDTO;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.gateway.GatewayApplication;
import com.jalrivia.os.gateway.dto.InvokeServiceDto;
import com.jalrivia.os.gateway.dto.WriteAttributeReqDTO;
import com.jalrivia.os.gateway.manager.DeviceManager;
import com.jalrivia.os.gateway.manager.GatewayManager;
import com.jalrivia.os.gateway.manager.impl.GatewayManagerImpl;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.gateway.utils.ZipUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import javax.validation.groups.Default;

import lombok.AllArgsConstructor;

import org.apache.commons.io.FileUtils;
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 设备管理Controller
 */
@Api(tags = "设备管理")
@RestController
@AllArgsConstructor
@RequestMapping("${api-full-prefix:}/device")
public class DeviceController {

    private final DeviceManager deviceManager;

    private final GatewayManager gatewayManager;

    @PostMapping("/controlDevice")
    @ApiOperation("控制设备属性")
    public boolean controlDevice(@RequestBody @Validated(Default.class) WriteAttributeReqDTO writeAttributeReq){
        // The response is whatever the manager reports for writing value to the attribute
        // identified by id.
        return gatewayManager.accessAttribute(writeAttributeReq.getId(), writeAttributeReq.getValue());
    }

    @PostMapping(value = "/invokeService", consumes = MediaType.APPLICATION_JSON_VALUE)
    @ApiOperation("调用设备服务")
    public Map<String, Object> invokeService(@RequestBody InvokeServiceDto invokeServiceDto) {
        // The manager's return value is not used. The response is the outputs map read from the
        // same DTO after the call, so any outputs the call leaves on the DTO are returned.
        gatewayManager.accessService(invokeServiceDto);
        return invokeServiceDto.getOutputs();
    }

    @ApiOperation("添加设备")
    @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
    public RespDTO<Object> createDevice(@Validated({ValidateCreate.class, Default.class}) @RequestBody DeviceOrGatewayDTO form) {
        // Fields are copied into the full DTO by name, then enable and active are forced to true
        // whatever the request held.
        DeviceFullDTO deviceFullDTO = BeanMapper.map(form, DeviceFullDTO.class);
        deviceFullDTO.setEnable(true);
        deviceFullDTO.setActive(true);
        deviceManager.save(deviceFullDTO);
        return RespDTO.onSuc();
    }

    @ApiOperation("删除设备")
    @DeleteMapping("/{devId}")
    public RespDTO<Object> batchDelete(@PathVariable("devId") String devId)  {
        // Despite its name, this removes the single device identified by devId.
        deviceManager.removeByDevId(devId);
        return RespDTO.onSuc();
    }

    @ApiOperation("修改设备")
    @PutMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
    public RespDTO<Object> editDevice(@Validated({ValidateUpdate.class, Default.class}) @RequestBody DeviceFullDTO form)  {
        deviceManager.edit(form);
        return RespDTO.onSuc();
    }

    @ApiOperation("启用/禁用设备")
    @PutMapping(value = "switch", consumes = MediaType.APPLICATION_JSON_VALUE)
    public RespDTO<Object> updateEnableStatus(@Validated(Default.class) @RequestBody EnableDeviceDTO device) {
        deviceManager.enableDevice(device);
        return RespDTO.onSuc();
    }

    @ApiOperation("获取设备详情")
    @GetMapping("/{devId}")
    public RespDTO<DeviceFullDTO> get(@PathVariable("devId") String devId){
        return RespDTO.onSuc(deviceManager.getFullDeviceByDevId(devId));
    }

    @ApiOperation("批量获取设备详情")
    @GetMapping("/batch")
    public RespDTO<List<Device>> batchGet(@RequestParam("devIds") String[] devIds) {
        return RespDTO.onSuc(deviceManager.batchGetDevices(devIds));
    }

    @ApiOperation("分页查询设备列表")
    @GetMapping("page")
    public RespDTO<IPage<DeviceFullDTO>> page(DeviceQueryPageDTO device, PageRequest page) {
        // The page request is converted to a MyBatis-Plus page, and the last two filter arguments
        // are always null from this endpoint.
        return RespDTO.onSuc(deviceManager.page(page.toPage(), device, null, null));
    }

    @ApiOperation("解压文件")
    @GetMapping("/unzip")
    public void batchGet(String srcPath, String destDir, String charset) {
        // Both source and destination are resolved inside the work path before use.
        // Charset.forName throws for a null or unknown charset name.
        ZipUtil.unZip(inWorkPath(srcPath).getPath(), inWorkPath(destDir).getPath(), Charset.forName(charset));
    }

    @ApiOperation("读取文件")
    @GetMapping("/readFile")
    public String batchGet(String srcPath, String charset) throws IOException {
        // Reads the whole file into memory as one string in the given charset.
        return FileUtils.readFileToString(inWorkPath(srcPath), Charset.forName(charset));
    }

    /**
     * Resolves a path against the gateway's working directory and refuses one that leads out of it.
     */
    private static File inWorkPath(String path) {
        // GatewayApplication.workPath is the base, and INPUT_PARAM_ILLEGAL is the error code
        // handed to resolveInside.
        return GatewayManagerImpl.resolveInside(GatewayApplication.workPath, path, ErrorCode.INPUT_PARAM_ILLEGAL);
    }

}
