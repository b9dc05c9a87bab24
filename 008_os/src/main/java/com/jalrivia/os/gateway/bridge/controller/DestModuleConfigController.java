/*
 * REST endpoints that get, page, create, update and delete DestModuleConfig records. Each call is
 * delegated directly to DestModuleConfigService, and the result is wrapped in RespDTO.onSuc with
 * nothing added.
 */
package com.jalrivia.os.gateway.bridge.controller;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.device.common.validation.ValidateUpdate;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.dto.RespDTO;
import com.jalrivia.os.gateway.bridge.entity.DestModuleConfig;
import com.jalrivia.os.gateway.bridge.service.DestModuleConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.validation.groups.Default;

import lombok.AllArgsConstructor;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "Bridge/目的模块配置管理")
@RestController
@RequestMapping("/api/bridge/dest-module-config")
@AllArgsConstructor
public class DestModuleConfigController {
    private final DestModuleConfigService destModuleConfigService;

    @ApiOperation("获取详情")
    @GetMapping("/{destModuleId}")
    public RespDTO<DestModuleConfig> get(@PathVariable String destModuleId) {
        return RespDTO.onSuc(destModuleConfigService.getById(destModuleId));
    }

    @ApiOperation("分页获取目的模块列表")
    @GetMapping("page")
    public RespDTO<IPage<DestModuleConfig>> page(DestModuleConfig destModuleConfig, PageRequest page) {
        // Non-null fields of the bound DestModuleConfig become equality conditions in the
        // QueryWrapper, so leaving every filter empty pages all configurations.
        return RespDTO.onSuc(destModuleConfigService.page(page.toPage(), new QueryWrapper<>(destModuleConfig)));
    }

    @ApiOperation("添加目的模块配置")
    @PostMapping(consumes = APPLICATION_JSON_VALUE)
    public RespDTO<Object> create(@Validated({ValidateCreate.class, Default.class}) @RequestBody DestModuleConfig destModuleConfig) {
        // saveOrUpdate inserts when the body lacks an id or the id is not stored, and otherwise
        // updates that row, so a POST here can also modify an existing configuration.
        destModuleConfigService.saveOrUpdate(destModuleConfig);
        return RespDTO.onSuc();
    }

    @ApiOperation("修改目的模块配置")
    @PutMapping(consumes = APPLICATION_JSON_VALUE)
    public RespDTO<Object> update(@Validated({ValidateUpdate.class, Default.class}) @RequestBody DestModuleConfig destModuleConfig) {
        // updateById's result goes unread, so an unknown id yields the same success reply as a
        // real update.
        destModuleConfigService.updateById(destModuleConfig);
        return RespDTO.onSuc();
    }

    @ApiOperation("删除目的模块配置")
    @DeleteMapping("/{destModuleId}")
    public RespDTO<Object> delete(@PathVariable String destModuleId) {
        // Deleting a missing id also reports success.
        destModuleConfigService.removeById(destModuleId);
        return RespDTO.onSuc();
    }
}
