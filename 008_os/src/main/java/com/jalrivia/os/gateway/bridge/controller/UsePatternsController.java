/*
 * Provides the REST surface for UsePatterns entries under /bridge/use-patterns, covering lookup by
 * id, filtered paging, creation, modification and deletion, all delegated to UsePatternsService.
 * Path variables carry the id for single-record calls, and query parameters carry filters and
 * paging for the list. Request bodies arrive as JSON and pass group-specific validation before
 * they reach the service.
 */
package com.jalrivia.os.gateway.bridge.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.device.common.validation.ValidateUpdate;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.dto.RespDTO;
import com.jalrivia.os.gateway.bridge.entity.UsePatterns;
import com.jalrivia.os.gateway.bridge.service.UsePatternsService;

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

@RestController
@RequestMapping("${api-full-prefix:}/bridge/use-patterns")
@Api(tags = "Bridge/\u5317\u5411\u901a\u4fe1\u6a21\u5f0f\u7ba1\u7406")
@AllArgsConstructor
public class UsePatternsController {

	/**
	 * Final and constructor-injected, this service is shared by every handler in the controller.
	 */
	private final UsePatternsService usePatternsService;

	@ApiOperation("\u83b7\u53d6\u5317\u5411\u6a21\u5f0f\u8be6\u60c5")
	@GetMapping(value = "/{usePatternsId}")
	public RespDTO<UsePatterns> get(@PathVariable String usePatternsId) {
		// The service result is wrapped as is, including null for an id that matches no row.
		return RespDTO.onSuc(usePatternsService.getById(usePatternsId));
	}

	@ApiOperation("\u5206\u9875\u67e5\u8be2\u5317\u5411\u6a21\u5f0f\u5217\u8868")
	@GetMapping(value = "page")
	public RespDTO<IPage<UsePatterns>> page(UsePatterns usePatterns, PageRequest page) {
		// page.toPage() turns the bound paging settings into the page object that MyBatis-Plus
		// fills, while the wrapper seeded from usePatterns keeps only rows equal on each populated
		// field.
		return RespDTO.onSuc(usePatternsService.page(page.toPage(), new QueryWrapper<>(usePatterns)));
	}

	@ApiOperation("\u6dfb\u52a0\u5317\u5411\u6a21\u5f0f")
	@PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
	public RespDTO<Object> create(@Validated(value = {ValidateCreate.class, Default.class}) @RequestBody UsePatterns usePatterns) {
		// A body whose id matches an existing entry is updated rather than inserted, and a body
		// without an id is inserted.
		usePatternsService.saveOrUpdate(usePatterns);
		return RespDTO.onSuc();
	}

	@ApiOperation("\u4fee\u6539\u5317\u5411\u6a21\u5f0f")
	@PutMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
	public RespDTO<Object> update(@Validated(value = {ValidateUpdate.class, Default.class}) @RequestBody UsePatterns usePatterns) {
		// The return value is ignored, so an update whose id matches nothing still reports
		// success.
		usePatternsService.updateById(usePatterns);
		return RespDTO.onSuc();
	}

	@ApiOperation("\u5220\u9664\u5317\u5411\u6a21\u5f0f")
	@DeleteMapping(value = "/{usePatternsId}")
	public RespDTO<Object> delete(@PathVariable String usePatternsId) {
		// removeById deletes by primary key, and the handler replies with success without checking
		// whether anything was deleted.
		usePatternsService.removeById(usePatternsId);
		return RespDTO.onSuc();
	}

}
