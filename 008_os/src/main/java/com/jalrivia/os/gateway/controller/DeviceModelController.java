/*
 * Serves create, read, update, delete and paged listing of device models, each call delegated to
 * DeviceModelService and wrapped in RespDTO. A single model is addressed by the pair productKey
 * and modelName in the path. Create and update take the full model as a validated JSON body, so
 * any key used for update comes from the body. Paging builds its filter and page settings from
 * query parameters.
 */
package com.jalrivia.os.gateway.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.jalrivia.os.core.dto.DeviceModelPageQueryForm;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.dto.RespDTO;
import com.jalrivia.os.core.entity.DeviceModel;
import com.jalrivia.os.core.service.DeviceModelService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import lombok.RequiredArgsConstructor;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The routes start at the api-full-prefix property (empty when unset) followed by "/deviceModel".
 */
@RestController
@RequiredArgsConstructor
@Api(tags = "设备模型管理")
@RequestMapping("${api-full-prefix:}/deviceModel")
public class DeviceModelController {
    private final DeviceModelService deviceModelService;



    /**
     * The two path segments together form the lookup key; whatever the service returns for an
     * unknown pair is passed back inside a success response.
     */
    @GetMapping("/{productKey}/{modelName}")
    @ApiOperation("获取设备模型")
    public RespDTO<DeviceModel> get(@PathVariable("productKey") String productKey,
                                    @PathVariable("modelName") String modelName) {
        return RespDTO.onSuc(deviceModelService.get(productKey, modelName));
    }

    /**
     * Neither argument is annotated, so Spring fills both DeviceModelPageQueryForm and PageRequest
     * from query parameters as model attributes.
     */
    @GetMapping
    @ApiOperation("分页获取设备模型")
    public RespDTO<IPage<DeviceModel>> page(DeviceModelPageQueryForm form, PageRequest page){
        return RespDTO.onSuc(deviceModelService.page(form, page));
    }

    @PostMapping(consumes = "application/json")
    @ApiOperation("创建设备模型")
    public RespDTO<Object> create(@RequestBody @Validated DeviceModel model){
        deviceModelService.addModel(model);
        return RespDTO.onSuc();
    }

    @PutMapping(consumes = "application/json")
    @ApiOperation("更新设备模型")
    public RespDTO<Object> update(@RequestBody @Validated DeviceModel model){
        deviceModelService.updateModel(model);
        return RespDTO.onSuc();
    }

    @DeleteMapping("/{productKey}/{modelName}")
    @ApiOperation("删除设备模型")
    public RespDTO<Object> delete(@PathVariable("productKey") String productKey,
                    @PathVariable("modelName") String modelName) {
        // Create, update and delete discard any service result and report success unless the
        // service throws.
        deviceModelService.deleteModel(productKey, modelName);
        return RespDTO.onSuc();
    }

}
