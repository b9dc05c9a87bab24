/*
 * Pages event log records: EventLogService builds the query from the EventLogVO filter fields, and
 * PageRequest.toPage supplies the page. Both arguments bind from query parameters.
 */
package com.jalrivia.os.gateway.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.jalrivia.os.core.dto.EventLogVO;
import com.jalrivia.os.core.entity.EventLog;
import com.jalrivia.os.core.service.EventLogService;
import com.jalrivia.os.core.dto.PageRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import lombok.RequiredArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "事件记录")
@RequestMapping("${api-full-prefix:}/eventLog")
@RequiredArgsConstructor
public class EventLogController {
    private final EventLogService eventLogService;


    @GetMapping
    @ApiOperation("事件记录分页列表")
    public IPage<EventLog> page(EventLogVO eventLogVO, PageRequest page){
        // The filter conditions come entirely from getQuery, so which EventLogVO fields narrow the
        // results is defined in the service.
        return eventLogService.page(page.toPage(), eventLogService.getQuery(eventLogVO));
    }


}
