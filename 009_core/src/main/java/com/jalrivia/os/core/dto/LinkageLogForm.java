/*
 * Query filter for linkage logs: a linkage name plus a start and end time, none of them required.
 */
package com.jalrivia.os.core.dto;

import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 联动日志查询条件
 */
@Data
public class LinkageLogForm {

    @ApiModelProperty("联动名称")
    private String linkageName;

    /**
     * Bound from a request string in the form yyyy-MM-dd HH:mm:ss, with seconds required; a string
     * in another form fails to bind.
     */
    @ApiModelProperty("开始时间")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime startTime;

    @ApiModelProperty("结束时间")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;
}
