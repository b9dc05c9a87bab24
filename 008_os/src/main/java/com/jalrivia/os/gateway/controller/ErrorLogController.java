/*
 * Manages gateway error log records through GatewayErrorLogService. Unlike endpoints that wrap
 * results in RespDTO, these return the entity, page or boolean result directly. Listing filters by
 * a partial module name. Export writes its output directly into the servlet response. Deletion
 * exists both per record and for the whole table.
 */
package com.jalrivia.os.gateway.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.device.common.validation.ValidateUpdate;
import com.jalrivia.os.gateway.entity.GatewayErrorLog;
import com.jalrivia.os.gateway.service.GatewayErrorLogService;
import com.jalrivia.os.core.dto.PageRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletResponse;
import javax.validation.groups.Default;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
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
@Api(tags = "错误中心")
@RequestMapping("${api-full-prefix:}/error-log")
public class ErrorLogController {

    /**
     * Injected by field rather than through a constructor, so the service is only available after
     * Spring has built the bean.
     */
    @Autowired
    private GatewayErrorLogService gatewayErrorLogService;

    @GetMapping("/{id}")
    @ApiOperation("获取单个错误日志")
    public GatewayErrorLog get(@PathVariable Long id) {
        return gatewayErrorLogService.getById(id);
    }

    @GetMapping
    @ApiOperation("分页获取错误日志")
    public IPage<GatewayErrorLog> page(String moduleName, PageRequest page){
        QueryWrapper<GatewayErrorLog> queryWrapper = new QueryWrapper<>();
        // A null or empty moduleName adds no condition, so every record is paged. Otherwise a LIKE
        // match is used, so "mqtt" also matches "mqtt-client".
        if (!StringUtils.isEmpty(moduleName)){
            queryWrapper.lambda().like(GatewayErrorLog::getModuleName, moduleName);
        }
        // PageRequest.toPage turns the bound paging parameters into the page object MyBatis-Plus
        // expects.
        return gatewayErrorLogService.page(page.toPage(), queryWrapper);
    }

    @PostMapping(consumes = "application/json")
    @ApiOperation("创建错误日志")
    public boolean create(@Validated(value = {ValidateCreate.class, Default.class}) @RequestBody GatewayErrorLog gatewayErrorLog) {
        return gatewayErrorLogService.save(gatewayErrorLog);
    }

    @PutMapping(consumes = "application/json")
    @ApiOperation("更新错误日志")
    public boolean update(@Validated(value = {ValidateUpdate.class, Default.class}) @RequestBody GatewayErrorLog gatewayErrorLog) {
        return gatewayErrorLogService.updateById(gatewayErrorLog);
    }

    @DeleteMapping("/{id}")
    @ApiOperation("删除单个错误日志")
    public boolean delete(@PathVariable Long id) {
        return gatewayErrorLogService.removeById(id);
    }

    /**
     * "/all" is a literal segment, so Spring routes it here rather than to the "/{id}" delete.
     */
    @DeleteMapping("/all")
    @ApiOperation("清空错误日志")
    public boolean delete() {
        // An empty QueryWrapper carries no conditions, so every error log row is removed.
        return gatewayErrorLogService.remove(new QueryWrapper<>());
    }


    @GetMapping("/export")
    @ApiOperation("导出错误日志")
    public void exportFile(HttpServletResponse response) {
        // Nothing is returned; the service writes the export straight to the response.
        gatewayErrorLogService.export(response);
    }
}
