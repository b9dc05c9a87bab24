/*
 * Serves linkage log queries. LinkageLogManager builds the single-record detail view as a
 * LinkageLogVO. LinkageLogService returns paged lists of LinkageLog entities filtered by
 * LinkageLogForm. Both results are returned without a RespDTO wrapper.
 */
package com.jalrivia.os.gateway.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.jalrivia.os.core.dto.LinkageLogForm;
import com.jalrivia.os.core.entity.LinkageLog;
import com.jalrivia.os.core.service.LinkageLogService;
import com.jalrivia.os.dmc.model.vo.LinkageLogVO;
import com.jalrivia.os.gateway.manager.LinkageLogManager;
import com.jalrivia.os.core.dto.PageRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import lombok.RequiredArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "联动日志")
@RequestMapping("${api-full-prefix:}/linkageLog")
@RequiredArgsConstructor
public class LinkageLogController {
	private final LinkageLogManager linkageLogManager;
	private final LinkageLogService linkageLogService;


	@GetMapping("/{id}")
	@ApiOperation("联动日志详情")
	public LinkageLogVO get(@PathVariable(value = "id") Long id) {
		// The detail is a view object from the manager, not the stored entity, so any extra fields
		// are assembled there.
		return this.linkageLogManager.getById(id);
	}

	@GetMapping
	@ApiOperation("联动日志分页列表")
	public IPage<LinkageLog> page(LinkageLogForm linkageLogForm, PageRequest page) {
		// Filter and paging values both bind from query parameters; toPage converts the paging
		// part before the service applies the form.
		return this.linkageLogService.page(page.toPage(), linkageLogForm);
	}

}
