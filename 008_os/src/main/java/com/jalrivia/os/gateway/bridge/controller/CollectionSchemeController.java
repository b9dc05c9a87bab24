/*
 * Serves collection schemes under bridge/collection-scheme. Lookup, paging and edits call
 * CollectionSchemeService's persistence methods directly and wrap the outcome in RespDTO.onSuc.
 * Start and stop hand the scheme id to the service and pass its own RespDTO back unchanged, so
 * success or failure of those two is decided entirely by the service.
 */
package com.jalrivia.os.gateway.bridge.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.device.common.validation.ValidateUpdate;
import com.jalrivia.os.core.dto.RespDTO;
import com.jalrivia.os.gateway.bridge.entity.CollectionScheme;
import com.jalrivia.os.gateway.bridge.service.CollectionSchemeService;
import com.jalrivia.os.core.dto.PageRequest;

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

/**
 * CRUD plus start and stop endpoints for collection schemes.
 */
@Api(tags = "Bridge/采集方案配置管理")
@RestController
@RequestMapping("${api-full-prefix:}/bridge/collection-scheme")
@AllArgsConstructor
public class CollectionSchemeController {
    private final CollectionSchemeService collectionSchemeService;

    @ApiOperation("获取采集方案详情")
    @GetMapping("/{schemeId}")
    public RespDTO<CollectionScheme> get(@PathVariable("schemeId") String schemeId) {
        return RespDTO.onSuc(collectionSchemeService.getById(schemeId));
    }

    @ApiOperation("分页获取采集方案列表")
    @GetMapping("page")
    public RespDTO<IPage<CollectionScheme>> page(CollectionScheme collectionScheme, PageRequest page) {
        // Non-null fields of the bound CollectionScheme become equality conditions through the
        // QueryWrapper, so an empty filter pages over all schemes.
        return RespDTO.onSuc(collectionSchemeService.page(page.toPage(), new QueryWrapper<>(collectionScheme)));
    }

    @ApiOperation("添加采集方案")
    @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
    public RespDTO<Object> create(@Validated({ValidateCreate.class, Default.class}) @RequestBody CollectionScheme collectionScheme) {
        // Unlike the saveOrUpdate used by the sibling bridge controllers, save always issues an
        // insert, so posting a body that carries an existing id does not update that scheme.
        collectionSchemeService.save(collectionScheme);
        return RespDTO.onSuc();
    }

    @ApiOperation("修改采集方案")
    @PutMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
    public RespDTO<Object> update(@Validated({ValidateUpdate.class, Default.class}) @RequestBody CollectionScheme collectionScheme) {
        // updateById's boolean is not checked, so the reply is success even when no scheme has the
        // given id.
        collectionSchemeService.updateById(collectionScheme);
        return RespDTO.onSuc();
    }

    @ApiOperation("删除采集方案")
    @DeleteMapping("/{schemeId}")
    public RespDTO<Object> delete(@PathVariable("schemeId") String schemeId) {
        collectionSchemeService.removeById(schemeId);
        return RespDTO.onSuc();
    }

    @ApiOperation("启动采集方案")
    @PostMapping("/start/{schemeId}")
    public RespDTO<Object> start(@PathVariable("schemeId") String schemeId) {
        // The service builds the full response here, including any failure result, so this
        // endpoint adds no wrapping of its own.
        return collectionSchemeService.start(schemeId);
    }

    @ApiOperation("停止采集方案")
    @PostMapping("/stop/{schemeId}")
    public RespDTO<Object> stop(@PathVariable("schemeId") String schemeId) {
        // Stop mirrors start, and the service's RespDTO goes back as it is.
        return collectionSchemeService.stop(schemeId);
    }
}
