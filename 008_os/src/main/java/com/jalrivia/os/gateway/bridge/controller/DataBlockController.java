/*
 * REST endpoints that get, page, create, update and delete DataBlock records. Every handler passes
 * its input straight to DataBlockService and wraps the result in RespDTO.onSuc, so any error
 * reaches the client only as a thrown exception.
 */
package com.jalrivia.os.gateway.bridge.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.device.common.validation.ValidateUpdate;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.dto.RespDTO;
import com.jalrivia.os.gateway.bridge.entity.DataBlock;
import com.jalrivia.os.gateway.bridge.service.DataBlockService;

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

@Api(tags = "Bridge/数据块管理")
@RestController
@RequestMapping("${api-full-prefix:}/bridge/data-block")
@AllArgsConstructor
public class DataBlockController {
    private final DataBlockService dataBlockService;

    @ApiOperation("获取数据块详情")
    @GetMapping("/{dataBlockId}")
    public RespDTO<DataBlock> get(@PathVariable String dataBlockId) {
        return RespDTO.onSuc(dataBlockService.getById(dataBlockId));
    }

    @ApiOperation("分页获取数据块列表")
    @GetMapping("page")
    public RespDTO<IPage<DataBlock>> page(DataBlock dataBlock, PageRequest page) {
        // The bound DataBlock serves as an example. Its non-null fields become equality conditions
        // in the QueryWrapper, so with no filter fields set every data block is paged.
        return RespDTO.onSuc(dataBlockService.page(page.toPage(), new QueryWrapper<>(dataBlock)));
    }

    @ApiOperation("添加数据块")
    @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
    public RespDTO<Object> create(@Validated({ValidateCreate.class, Default.class}) @RequestBody DataBlock dataBlock) {
        // saveOrUpdate inserts when the id is missing or unknown and updates the matching row
        // otherwise, so a POST with an existing id overwrites it.
        dataBlockService.saveOrUpdate(dataBlock);
        return RespDTO.onSuc();
    }

    @ApiOperation("修改数据块")
    @PutMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
    public RespDTO<Object> update(@Validated({ValidateUpdate.class, Default.class}) @RequestBody DataBlock dataBlock) {
        // The boolean from updateById is dropped, so the reply does not show whether a row
        // changed.
        dataBlockService.updateById(dataBlock);
        return RespDTO.onSuc();
    }

    @ApiOperation("删除数据块")
    @DeleteMapping("/{dataBlockId}")
    public RespDTO<Object> delete(@PathVariable String dataBlockId) {
        // Removing an id that matches nothing still returns success.
        dataBlockService.removeById(dataBlockId);
        return RespDTO.onSuc();
    }
}
