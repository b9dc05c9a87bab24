/*
 * Manages product groups over REST, delegating each call to ProductGroupService and wrapping
 * results in RespDTO. Create and update return whatever the service produces. Delete returns an
 * empty success. The tree endpoint lists groups with their products, optionally narrowed by
 * connection type.
 */
package com.jalrivia.os.gateway.controller;

import com.jalrivia.os.core.dto.ProductGroupDTO;
import com.jalrivia.os.core.dto.RespDTO;
import com.jalrivia.os.core.entity.ProductGroup;
import com.jalrivia.os.core.enums.ConnectTypeEnum;
import com.jalrivia.os.core.service.ProductGroupService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.http.MediaType;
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
@Api(tags = "产品分组管理")
@RequestMapping("${api-full-prefix:}/productGroup")
@RequiredArgsConstructor
public class ProductGroupController {
	private final ProductGroupService productGroupService;

	@ApiOperation("新增产品分组")
	@PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
	public RespDTO<Object> create(@RequestBody @Validated ProductGroup group) {
		// The service's return value from addProductGroup becomes the response data.
		return RespDTO.onSuc(this.productGroupService.addProductGroup(group));
	}

	@ApiOperation("更新产品分组")
	@PutMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
	public RespDTO<Object> update(@RequestBody @Validated ProductGroup group) {
		// The group to update is identified from the validated body, and the service result
		// becomes the response data.
		return RespDTO.onSuc(this.productGroupService.updateProductGroup(group));
	}

	@DeleteMapping("/{groupId}")
	@ApiOperation("删除产品分组")
	public RespDTO<Object> delete(@PathVariable(value = "groupId") String groupId) {
		// No result is checked here; a failed delete must surface as an exception from the
		// service.
		this.productGroupService.deleteByGroupId(groupId);
		return RespDTO.onSuc();
	}

	@GetMapping("/{groupId}")
	@ApiOperation("查询分组详情")
	public RespDTO<ProductGroup> get(@PathVariable(value = "groupId") String groupId) {
		// checkAndGetByGroupId handles a missing group inside the service, so this method only
		// wraps its result.
		return RespDTO.onSuc(this.productGroupService.checkAndGetByGroupId(groupId));
	}

	@ApiOperation("查询产品分组树")
	@GetMapping("/tree")
	public RespDTO<List<ProductGroupDTO>> listWithProducts(@RequestParam(value = "connectType", required = false) ConnectTypeEnum connectType) {
		return RespDTO.onSuc(this.productGroupService.listWithProducts(connectType));
	}

}
