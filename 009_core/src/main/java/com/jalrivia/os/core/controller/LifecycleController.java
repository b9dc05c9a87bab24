/*
 * Answers a GET status check with a plain success response, so callers can tell the application is
 * serving requests.
 */
package com.jalrivia.os.core.controller;

import com.jalrivia.os.core.dto.RespDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The type Lifecycle controller.
 *
 */
@RestController
@Api(tags = "应用状态")
@RequestMapping("api/${api-module:}/system")
public class LifecycleController {

    /**
     * Status resp dto.
     *
     * @return the resp dto
     */
    @ApiOperation("查询应用程序运行状态")
    @GetMapping("/status")
    public RespDTO<Void> status() {
        // Carries no data. With api-module set to dmc the path is api/dmc/system/status; left
        // unset, the placeholder default is empty, giving api//system/status.
        return RespDTO.onSuc();
    }
}
