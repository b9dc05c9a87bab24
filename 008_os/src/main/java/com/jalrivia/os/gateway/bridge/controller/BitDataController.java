/*
 * REST endpoints that get, page, create, update and delete BitData records. Each request goes
 * straight to BitDataService, and the result is wrapped in RespDTO.onSuc, so no handler builds an
 * error response of its own.
 */
package com.jalrivia.os.gateway.bridge.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.device.common.validation.ValidateUpdate;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.dto.RespDTO;
import com.jalrivia.os.gateway.bridge.entity.BitData;
import com.jalrivia.os.gateway.bridge.service.BitDataService;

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

@Api(tags = "Bridge/点位信息管理")
@RestController
@RequestMapping("${api-full-prefix:}/bridge/bit-data")
@AllArgsConstructor
public class BitDataController {
    private final BitDataService bitDataService;

    @ApiOperation("获取点位数据详情")
    @GetMapping("/{bitDataId}")
    public RespDTO<BitData> get(@PathVariable String bitDataId) {
        return RespDTO.onSuc(bitDataService.getById(bitDataId));
    }

    @ApiOperation("分页获取点位数据列表")
    @GetMapping("page")
    public RespDTO<IPage<BitData>> page(BitData bitData, PageRequest page) {
        // Request parameters bind into a BitData used as a filter. A MyBatis-Plus QueryWrapper
        // built from an entity turns its non-null fields into equality conditions, so a request
        // with no filter fields pages through every record.
        return RespDTO.onSuc(bitDataService.page(page.toPage(), new QueryWrapper<>(bitData)));
    }

    @ApiOperation("添加点位数据")
    @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
    public RespDTO<Object> create(@Validated({ValidateCreate.class, Default.class}) @RequestBody BitData bitData) {
        // saveOrUpdate inserts when the body has no id or the id is not found, and otherwise
        // updates that row, so a POST can overwrite an existing record.
        bitDataService.saveOrUpdate(bitData);
        return RespDTO.onSuc();
    }

    @ApiOperation("修改点位数据")
    @PutMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
    public RespDTO<Object> update(@Validated({ValidateUpdate.class, Default.class}) @RequestBody BitData bitData) {
        // The boolean from updateById is not read, so the reply is success whether or not a row
        // matched the id.
        bitDataService.updateById(bitData);
        return RespDTO.onSuc();
    }

    @ApiOperation("删除点位数据")
    @DeleteMapping("/{bitDataId}")
    public RespDTO<Object> delete(@PathVariable String bitDataId) {
        // A removeById that matches no row also ends in a success reply.
        bitDataService.removeById(bitDataId);
        return RespDTO.onSuc();
    }
}
