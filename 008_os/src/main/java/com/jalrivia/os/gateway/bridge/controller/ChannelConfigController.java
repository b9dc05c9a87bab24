/*
 * REST endpoints that get, page, create, update and delete ChannelConfig records. Each request
 * passes directly to ChannelConfigService, and the result comes back wrapped in RespDTO.onSuc,
 * with no extra checks between the two.
 */
package com.jalrivia.os.gateway.bridge.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.device.common.validation.ValidateUpdate;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.dto.RespDTO;
import com.jalrivia.os.gateway.bridge.entity.ChannelConfig;
import com.jalrivia.os.gateway.bridge.service.ChannelConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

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

@Api(tags = "Bridge/通道配置管理")
@RestController
@RequestMapping("${api-full-prefix:}/bridge/channel-config")
@AllArgsConstructor
public class ChannelConfigController {
    private final ChannelConfigService channelConfigService;

    @ApiOperation("获取设备详情")
    @GetMapping("/{channelConfigId}")
    public RespDTO<ChannelConfig> get(@PathVariable String channelConfigId) {
        return RespDTO.onSuc(channelConfigService.getById(channelConfigId));
    }

    @ApiOperation("分页查询设备列表")
    @GetMapping("page")
    public RespDTO<IPage<ChannelConfig>> page(ChannelConfig config, PageRequest page) {
        // The bound ChannelConfig works as a query by example: its non-null fields become equality
        // conditions in the QueryWrapper, and an empty filter returns all rows one page at a time.
        return RespDTO.onSuc(channelConfigService.page(page.toPage(), new QueryWrapper<>(config)));
    }

    @ApiOperation("添加设备")
    @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
    public RespDTO<Object> create(@Validated({ValidateCreate.class, Default.class}) @RequestBody ChannelConfig config) {
        // saveOrUpdate updates the row when the body's id already exists and inserts otherwise, so
        // this POST is not limited to new records.
        channelConfigService.saveOrUpdate(config);
        return RespDTO.onSuc();
    }

    @ApiOperation("修改设备")
    @PutMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
    public RespDTO<Object> update(@Validated({ValidateUpdate.class, Default.class}) @RequestBody ChannelConfig config) {
        // The result of updateById is ignored, so an unknown id still gets a success reply.
        channelConfigService.updateById(config);
        return RespDTO.onSuc();
    }

    @ApiOperation("删除设备")
    @DeleteMapping("/{channelConfigId}")
    public RespDTO<Object> delete(@PathVariable String channelConfigId) {
        // Deleting an id that does not exist is reported as success too.
        channelConfigService.removeById(channelConfigId);
        return RespDTO.onSuc();
    }
}
