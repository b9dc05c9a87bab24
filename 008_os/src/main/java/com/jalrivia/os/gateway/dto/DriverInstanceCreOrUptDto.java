/*
 * Holds a create or update request for a driver instance: the driver it runs, its name, connection
 * and config strings, and timing settings for timeouts, frame spacing and error recovery.
 */
package com.jalrivia.os.gateway.dto;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class DriverInstanceCreOrUptDto {
    private static final long serialVersionUID = 1L;

    /**
     * ToStringSerializer writes the Long id as a JSON string, so JavaScript clients keep ids above
     * 2^53 exact.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    @ApiModelProperty(value = "驱动id")
    private String driverId;

    @ApiModelProperty(value = "实例名")
    private String name;

    @ApiModelProperty(value = "连接参数")
    private String connectParams;

    @ApiModelProperty(value = "配置文件地址")
    private String config;

    @ApiModelProperty(value = "超时时间")
    private Integer timeout;

    @ApiModelProperty(value = "帧间隔")
    private Integer frameSpace;

    /**
     * The two recovery limits use different units, seconds here and minutes below, so 30 and 5
     * mean 30 s and 5 min.
     */
    @ApiModelProperty(value = "异常恢复时间（秒）")
    private Integer errorRecoverTime;

    @ApiModelProperty(value = "最长异常恢复时间（分钟）")
    private Integer maxErrorRecoverTime;
}
