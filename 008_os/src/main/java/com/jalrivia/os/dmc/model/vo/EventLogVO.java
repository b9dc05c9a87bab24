package com.jalrivia.os.dmc.model.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.time.LocalDateTime;

import javax.validation.constraints.NotNull;

/**
 * 事件日志请求参数
 */
@Data
public class EventLogVO {

    /**
     * 事件类型
     */
    @ApiModelProperty("事件类型")
    private String[] eventType;

    /**
     * 产品Id
     */
    @ApiModelProperty("产品id")
    @NotNull
    private String productKey;

    /**
     * 设备名称
     */
    @ApiModelProperty("设备名称")
    private String nameOrIdentifier;

    /**
     * 开始时间
     */
    @ApiModelProperty("开始时间")
    private LocalDateTime startTime;

    /**
     * 结束时间
     */
    @ApiModelProperty("结束时间")
    private LocalDateTime endTime;

    /**
     * 是否消除
     */
    @ApiModelProperty("是否消除")
    private Boolean clear;
}
