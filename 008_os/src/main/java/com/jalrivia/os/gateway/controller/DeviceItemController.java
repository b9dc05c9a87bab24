/*
 * Exposes device item operations over REST: reading current attribute values, writing attributes,
 * invoking device services, and maintaining per-device item configuration. Attribute reads,
 * writes, service calls, and config save/delete go through DeviceItemManager. Config listing goes
 * straight to DeviceItemConfigService. Reads and config calls are wrapped with RespDTO.onSuc. The
 * attribute write and service invocation return the manager's RespDTO unchanged, so their success
 * or failure is decided by the manager. The controller holds no state of its own beyond the two
 * injected collaborators.
 */
package com.jalrivia.os.gateway.controller;

import com.jalrivia.os.core.dto.DeviceAttributeReqDTO;
import com.jalrivia.os.core.dto.DeviceControlRespDTO;
import com.jalrivia.os.core.dto.DeviceItemConfigDTO;
import com.jalrivia.os.core.dto.DeviceServiceReqDTO;
import com.jalrivia.os.core.dto.RespDTO;
import com.jalrivia.os.core.entity.DeviceItemConfig;
import com.jalrivia.os.core.service.DeviceItemConfigService;
import com.jalrivia.os.dmc.model.dto.DeviceAttributeDTO;
import com.jalrivia.os.dmc.model.vo.DeviceAttributeVO;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import com.jalrivia.os.gateway.manager.DeviceItemManager;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.validation.groups.Default;

import lombok.RequiredArgsConstructor;

import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The path prefix comes from the api-full-prefix property; the trailing colon gives it an empty
 * default, so without that property the routes start at "/deviceItem".
 */
@Api(tags = "设备功能管理")
@RestController
@RequestMapping("${api-full-prefix:}/deviceItem")
@RequiredArgsConstructor
public class DeviceItemController {
    /**
     * Both collaborators are final and filled through the constructor that Lombok generates for
     * final fields.
     */
    private final DeviceItemManager deviceItemManager;
    private final DeviceItemConfigService deviceItemConfigService;

    /**
     * 获取属性值
     *
     * @param devId:    设备ID
     * @param identifier: 属性标识符
     * @return 当前属性值
     */
    @ApiOperation("获取属性值")
    @GetMapping("getAttributeValue")
    public RespDTO<List<DeviceAttributeDTO>> attributeSearch(@RequestParam("devId") String devId, @RequestParam(value = "identifier", required = false) String identifier) {
        // When the identifier parameter is omitted, null is passed to the manager, so the manager
        // alone decides which attributes a missing identifier returns.
        return RespDTO.onSuc(this.deviceItemManager.searchAttributeCurrentValue(devId, identifier));
    }

    /**
     * 批量获取属性值
     * @param devIds 设备IDS
     * @return 属性value
     */
    @ApiOperation("批量获取属性值")
    @GetMapping("batchAttributeValue")
    public RespDTO<List<DeviceAttributeVO>> batchAttributeValue(@RequestParam("devIds") String[] devIds) {
        // Spring binds the devIds array from repeated parameters or one comma-separated value, so
        // "devIds=a,b" arrives as two IDs.
        return RespDTO.onSuc(this.deviceItemManager.batchAttributeValue(devIds));
    }

    /**
     * 修改属性值
     *
     * @param deviceAttributeReq : 设备属性
     * @return reply
     */
    @ApiOperation("修改属性值")
    @PostMapping(value = "setAttributeValue", consumes = MediaType.APPLICATION_JSON_VALUE)
    public RespDTO<DeviceControlRespDTO> attributeSet(@RequestBody @Validated(Default.class) DeviceAttributeReqDTO deviceAttributeReq) throws InterruptedException {
        // Before this runs, only the Default validation group is checked on the body. The
        // manager's checked InterruptedException is declared and rethrown here, not handled.
        return this.deviceItemManager.attributeSet(deviceAttributeReq);
    }

    /**
     * 服务调用
     *
     * @param service : 服务调用请求
     * @return reply
     */
    @ApiOperation("调用服务")
    @PostMapping(value = "invokeService", consumes = MediaType.APPLICATION_JSON_VALUE)
    public RespDTO<DeviceControlRespDTO> serviceInvoke(@RequestBody @Validated(Default.class) DeviceServiceReqDTO service) throws InterruptedException {
        return this.deviceItemManager.serviceInvoke(service);
    }

    /**
     * The request body binds straight to the DeviceItemConfig entity. The manager decides whether
     * it inserts or updates.
     */
    @ApiOperation("新增或修改设备功能配置")
    @PostMapping(value = "config/add", consumes = MediaType.APPLICATION_JSON_VALUE)
    public RespDTO<Object> itemsConfig(@Validated(Default.class) @RequestBody DeviceItemConfig configs) {
        // The manager's result is not inspected, so the client gets a plain success unless the
        // manager throws.
        this.deviceItemManager.saveOrUpdateItemConfig(configs);
        return RespDTO.onSuc();
    }


    /**
     * The type parameter is optional and converted to ItemTypeEnum by constant name; a name with
     * no matching constant fails binding before this method runs.
     */
    @ApiOperation("查询设备功能配置列表")
    @GetMapping("config")
    public RespDTO<DeviceItemConfigDTO> getDevItemConfigs(@RequestParam("devId") String devId, @RequestParam(value = "type", required = false) ItemTypeEnum type) {
        return RespDTO.onSuc(this.deviceItemConfigService.getDeviceItemConfigList(devId, type));
    }

    /**
     * A config entry is addressed by the device ID and item identifier together, both taken from
     * the path.
     */
    @ApiOperation("删除设备功能配置")
    @DeleteMapping("config/{devId}/{identifier}")
    public RespDTO<Object> remove(@PathVariable("devId") String devId, @PathVariable("identifier") String identifier) {
        this.deviceItemManager.removeItemConfig(devId, identifier);
        return RespDTO.onSuc();
    }


}
