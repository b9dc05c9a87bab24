/*
 * Reports the load of one driver instance as its number of collection tasks.
 */
package com.jalrivia.os.gateway.dto;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class DriverLoadDTO {
    @ApiModelProperty(value = "驱动实例id")
    private String driverInstanceId;

    /**
     * A primitive int, so an unset count reads as 0, never null.
     */
    @ApiModelProperty(value = "采集任务数")
    private int taskNum;
}
