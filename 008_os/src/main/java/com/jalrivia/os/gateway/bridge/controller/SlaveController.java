/*
 * Maps REST calls under /bridge/slave onto SlaveService so that Slave records can be fetched,
 * listed page by page, created, updated and removed. Every handler returns a RespDTO built by
 * onSuc. Failures in binding or validation stop a request before its handler runs.
 */
package com.jalrivia.os.gateway.bridge.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.device.common.validation.ValidateUpdate;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.dto.RespDTO;
import com.jalrivia.os.gateway.bridge.entity.Slave;
import com.jalrivia.os.gateway.bridge.service.SlaveService;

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
@RequestMapping("${api-full-prefix:}/bridge/slave")
@Api(tags = "Bridge/\u4ece\u8bbe\u5907\u7ba1\u7406")
@AllArgsConstructor
public class SlaveController {

	/**
	 * This is the only dependency, and the constructor that Lombok generates supplies it.
	 */
	private final SlaveService slaveService;

	/**
	 * When no row matches, getById gives null, and that null is returned as the payload.
	 */
	@ApiOperation("\u83b7\u53d6\u4ece\u8bbe\u5907\u8be6\u60c5")
	@GetMapping(value = "/{slaveId}")
	public RespDTO<Slave> get(@PathVariable String slaveId) {
		return RespDTO.onSuc(slaveService.getById(slaveId));
	}

	@ApiOperation("\u5206\u9875\u83b7\u53d6\u4ece\u8bbe\u5907\u5217\u8868")
	@GetMapping(value = "page")
	public RespDTO<IPage<Slave>> page(Slave slave, PageRequest page) {
		// Because the query wrapper is seeded with the slave's populated fields, only rows equal
		// on every one of those fields are counted and returned.
		return RespDTO.onSuc(slaveService.page(page.toPage(), new QueryWrapper<>(slave)));
	}

	/**
	 * The ValidateCreate and Default groups are checked on the JSON body, and a body that fails
	 * them is rejected before saveOrUpdate is called.
	 */
	@ApiOperation("\u6dfb\u52a0\u4ece\u8bbe\u5907")
	@PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
	public RespDTO<Object> create(@Validated(value = {ValidateCreate.class, Default.class}) @RequestBody Slave slave) {
		// When an id is present and matches a stored row, this call updates that row instead of
		// inserting a new one.
		slaveService.saveOrUpdate(slave);
		return RespDTO.onSuc();
	}

	@ApiOperation("\u4fee\u6539\u4ece\u8bbe\u5907")
	@PutMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
	public RespDTO<Object> update(@Validated(value = {ValidateUpdate.class, Default.class}) @RequestBody Slave slave) {
		// updateById writes by primary key, so the ValidateUpdate group is the place that requires
		// the id.
		slaveService.updateById(slave);
		return RespDTO.onSuc();
	}

	@ApiOperation("\u5220\u9664\u4ece\u8bbe\u5907")
	@DeleteMapping(value = "/{slaveId}")
	public RespDTO<Object> delete(@PathVariable String slaveId) {
		// The result of the delete is not checked, so the response does not show whether a row was
		// removed.
		slaveService.removeById(slaveId);
		return RespDTO.onSuc();
	}

}
