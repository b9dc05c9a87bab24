/*
 * REST endpoints for LocalLog records that can fetch one, page, add and delete, with no update
 * route. Each handler hands its input to LocalLogService and wraps the result in RespDTO.onSuc.
 */
package com.jalrivia.os.gateway.bridge.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.dto.RespDTO;
import com.jalrivia.os.gateway.bridge.entity.LocalLog;
import com.jalrivia.os.gateway.bridge.service.LocalLogService;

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
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "Bridge/本地日志管理")
@RestController
@RequestMapping("${api-full-prefix:}/bridge/local-log")
@AllArgsConstructor
public class LocalLogController {
    private final LocalLogService localLogService;

    @ApiOperation("获取日志详情")
    @GetMapping("/{id}")
    public RespDTO<LocalLog> get(@PathVariable String id) {
        return RespDTO.onSuc(localLogService.getById(id));
    }

    @ApiOperation("分页获取日志列表")
    @GetMapping("page")
    public RespDTO<IPage<LocalLog>> page(LocalLog localLog, PageRequest page) {
        // The bound LocalLog acts as a filter: its non-null fields become equality conditions, so
        // a bare request pages through all log entries.
        return RespDTO.onSuc(localLogService.page(page.toPage(), new QueryWrapper<>(localLog)));
    }

    @ApiOperation("添加日志")
    @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
    public RespDTO<Object> create(@Validated({ValidateCreate.class, Default.class}) @RequestBody LocalLog localLog) {
        // save always issues an insert, so this endpoint only adds log entries and never
        // overwrites one, unlike the saveOrUpdate used in the other bridge controllers.
        localLogService.save(localLog);
        return RespDTO.onSuc();
    }

    @ApiOperation("删除日志")
    @DeleteMapping("/{id}")
    public RespDTO<Object> delete(@PathVariable String id) {
        // Removing an id that is not stored still gets a success reply.
        localLogService.removeById(id);
        return RespDTO.onSuc();
    }
}
