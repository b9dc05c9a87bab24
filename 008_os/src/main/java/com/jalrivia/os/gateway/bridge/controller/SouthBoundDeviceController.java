/*
 * Serves CRUD and paged search for SouthBoundDevice configuration under /bridge/south-bound-device
 * by delegating to SouthBoundDeviceService. The path id drives get and delete. Query parameters
 * fill both a filter entity and a PageRequest for paging. JSON bodies for create and update are
 * validated with separate groups so that each operation can apply its own required-field rules.
 */
package com.jalrivia.os.gateway.bridge.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.device.common.validation.ValidateUpdate;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.dto.RespDTO;
import com.jalrivia.os.gateway.bridge.entity.SouthBoundDevice;
import com.jalrivia.os.gateway.bridge.service.SouthBoundDeviceService;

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
@RequestMapping("${api-full-prefix:}/bridge/south-bound-device")
@Api(tags = "Bridge/\u5357\u5411\u8bbe\u5907\u914d\u7f6e\u7ba1\u7406")
@AllArgsConstructor
public class SouthBoundDeviceController {

	/**
	 * The field name differs from the type name; it holds the single service that every handler
	 * below delegates to.
	 */
	private final SouthBoundDeviceService deviceService;

	@ApiOperation("\u83b7\u53d6\u8bbe\u5907\u8be6\u60c5")
	@GetMapping(value = "/{devId}")
	public RespDTO<SouthBoundDevice> get(@PathVariable String devId) {
		// No existence check is made here, so a missing device yields a successful response with a
		// null body.
		return RespDTO.onSuc(deviceService.getById(devId));
	}

	@ApiOperation("\u5206\u9875\u67e5\u8be2\u8bbe\u5907\u5217\u8868")
	@GetMapping(value = "page")
	public RespDTO<IPage<SouthBoundDevice>> page(SouthBoundDevice device, PageRequest page) {
		// Each non-null property of the bound device becomes an equality condition under the
		// wrapper's default strategy, so an empty filter returns all devices page by page.
		return RespDTO.onSuc(deviceService.page(page.toPage(), new QueryWrapper<>(device)));
	}

	@ApiOperation("\u6dfb\u52a0\u8bbe\u5907")
	@PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
	public RespDTO<Object> create(@Validated(value = {ValidateCreate.class, Default.class}) @RequestBody SouthBoundDevice device) {
		// POST is not limited to new rows, because saveOrUpdate updates when the supplied id
		// already exists.
		deviceService.saveOrUpdate(device);
		return RespDTO.onSuc();
	}

	@ApiOperation("\u4fee\u6539\u8bbe\u5907")
	@PutMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
	public RespDTO<Object> update(@Validated(value = {ValidateUpdate.class, Default.class}) @RequestBody SouthBoundDevice device) {
		deviceService.updateById(device);
		return RespDTO.onSuc();
	}

	@ApiOperation("\u5220\u9664\u8bbe\u5907")
	@DeleteMapping(value = "/{devId}")
	public RespDTO<Object> delete(@PathVariable String devId) {
		// The service result is discarded, and the reply is success whether or not the device
		// existed.
		deviceService.removeById(devId);
		return RespDTO.onSuc();
	}

}
