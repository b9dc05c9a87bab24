/*
 * Exposes create, read, update, delete and paged-list REST endpoints for Sample records, and each
 * handler hands its bound input straight to SampleService and wraps the outcome in RespDTO. Reads
 * and deletes take the id from the path. The page listing binds filter fields and paging settings
 * from the query string. Create and update take a JSON body that is checked against different
 * validation groups.
 */
package com.jalrivia.os.gateway.bridge.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.device.common.validation.ValidateUpdate;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.dto.RespDTO;
import com.jalrivia.os.gateway.bridge.entity.Sample;
import com.jalrivia.os.gateway.bridge.service.SampleService;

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
 * The colon in the placeholder makes api-full-prefix optional, so startup does not fail when the
 * property is not defined.
 */
@RestController
@RequestMapping("${api-full-prefix:}/bridge/sample")
@Api(tags = "Bridge/\u91c7\u6837\u914d\u7f6e\u7ba1\u7406")
@AllArgsConstructor
public class SampleController {

	/**
	 * Spring injects this through the Lombok-generated constructor, which is the only constructor
	 * of the class.
	 */
	private final SampleService sampleService;

	/**
	 * Returns whatever getById yields, so an unknown id produces a null payload inside the success
	 * wrapper rather than an error.
	 */
	@ApiOperation("\u83b7\u53d6\u91c7\u6837\u8be6\u60c5")
	@GetMapping(value = "/{sampleId}")
	public RespDTO<Sample> get(@PathVariable String sampleId) {
		return RespDTO.onSuc(sampleService.getById(sampleId));
	}

	/**
	 * A request to GET /page reaches this handler, not get, because Spring ranks a literal segment
	 * above a path variable.
	 */
	@ApiOperation("\u5206\u9875\u83b7\u53d6\u91c7\u6837\u5217\u8868")
	@GetMapping(value = "page")
	public RespDTO<IPage<Sample>> page(Sample sample, PageRequest page) {
		// By default the wrapper turns the sample's non-null fields into equality conditions, so a
		// query string that sets one field filters on that field alone, and one that sets no field
		// lists every row.
		return RespDTO.onSuc(sampleService.page(page.toPage(), new QueryWrapper<>(sample)));
	}

	@ApiOperation("\u6dfb\u52a0\u91c7\u96c6\u65b9\u6848")
	@PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
	public RespDTO<Object> create(@Validated(value = {ValidateCreate.class, Default.class}) @RequestBody Sample sample) {
		// saveOrUpdate inserts when the body has no id or no row has that id, and otherwise
		// updates, so a POST that carries an existing id overwrites that record.
		sampleService.saveOrUpdate(sample);
		return RespDTO.onSuc();
	}

	@ApiOperation("\u4fee\u6539\u91c7\u96c6\u65b9\u6848")
	@PutMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
	public RespDTO<Object> update(@Validated(value = {ValidateUpdate.class, Default.class}) @RequestBody Sample sample) {
		sampleService.updateById(sample);
		return RespDTO.onSuc();
	}

	@ApiOperation("\u5220\u9664\u91c7\u96c6\u65b9\u6848")
	@DeleteMapping(value = "/{sampleId}")
	public RespDTO<Object> delete(@PathVariable String sampleId) {
		// The boolean returned by removeById is ignored, so deleting an id that does not exist
		// still returns success.
		sampleService.removeById(sampleId);
		return RespDTO.onSuc();
	}

}
