/*
 * Handles linkages: reads by id and paged listing go to LinkageService, while create, update and
 * batch delete go to LinkageManager. Create and update validate the JSON body against different
 * groups. They declare BindException so validation failures raised inside the manager propagate to
 * Spring's error handling. Results are returned directly, without a RespDTO wrapper.
 */
package com.jalrivia.os.gateway.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.device.common.validation.ValidateUpdate;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.entity.Linkage;
import com.jalrivia.os.core.service.LinkageService;
import com.jalrivia.os.gateway.manager.LinkageManager;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.validation.groups.Default;

import lombok.RequiredArgsConstructor;

import org.springframework.http.MediaType;
import org.springframework.validation.BindException;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "联动")
@RequestMapping("${api-full-prefix:}/linkage")
@RequiredArgsConstructor
public class LinkageController {
	/**
	 * Lombok generates a constructor for these final fields, and Spring injects both through it.
	 */
	private final LinkageManager linkageManager;
	private final LinkageService linkageService;

	@GetMapping("/{id}")
	@ApiOperation("根据id查询自定义事件")
	public Linkage get(@PathVariable(value = "id") String id) {
		return this.linkageService.getByLinkageById(id);
	}

	@GetMapping
	@ApiOperation("联动分页")
	public IPage<Linkage> page(@RequestParam(value = "name", required = false) String name, PageRequest page) {
		// The optional name is passed to the service as is; null when omitted. Unlike the other
		// paging endpoints, the raw PageRequest is handed over instead of its toPage() form.
		return this.linkageService.page(name, page);
	}

	@ApiOperation("新增联动")
	@PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
	public Linkage create(@Validated(value = {ValidateCreate.class, Default.class}) @RequestBody Linkage linkage) throws BindException {
		// Body checks use ValidateCreate plus Default. The created linkage returned by the manager
		// is sent back as the response body.
		return this.linkageManager.create(linkage);
	}

	@ApiOperation("更新联动")
	@PutMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
	public boolean update(@Validated(value = {ValidateUpdate.class, Default.class}) @RequestBody Linkage linkage) throws BindException {
		// Update uses ValidateUpdate plus Default validation. The response is the manager's
		// boolean.
		return this.linkageManager.update(linkage);
	}

	@ApiOperation("根据id批量删除联动")
	@DeleteMapping("/batch")
	public boolean delete(@RequestParam(value = "ids") String[] ids) {
		// ids binds from repeated or comma-separated parameters, so "ids=1,2" deletes two linkages
		// in one call.
		return this.linkageManager.deletes(ids);
	}

}
