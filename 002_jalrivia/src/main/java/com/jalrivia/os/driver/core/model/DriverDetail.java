/*
 * Describes a driver for creation requests: its id, package and class names, flags for serial use,
 * channel use and configuration need, its functions and its connection parameters.
 */
package com.jalrivia.os.driver.core.model;

import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.os.driver.core.driver.ConnectParam;
import com.jalrivia.os.driver.core.driver.DriverFunctions;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * Lombok generates accessors, equals, hashCode and toString, and the Boolean isSerial gets
 * getIsSerial and setIsSerial. The constraints apply only when validation runs with the
 * ValidateCreate group. Only useChannel starts non-null, so a new instance fails that check until
 * the other fields are set.
 */
@Data
public class DriverDetail {

    /**
     * 驱动id
     */
    @ApiModelProperty("驱动id")
    @NotBlank(groups = ValidateCreate.class)
    private String driverId;

    /**
     * 包名
     */
    @ApiModelProperty("包名")
    @NotBlank(groups = ValidateCreate.class)
    private String packageName;

    /**
     * 类名
     */
    @ApiModelProperty("类名")
    @NotBlank(groups = ValidateCreate.class)
    private String clzName;

    /**
     * 是否串口
     */
    @ApiModelProperty("是否串口")
    @NotNull(groups = ValidateCreate.class)
    private Boolean isSerial;

    /**
     * 是否使用channel
     */
    @ApiModelProperty("是否使用channel")
    @NotNull(groups = ValidateCreate.class)
    private Boolean useChannel = false;

    /**
     * 是否需要配置文件
     */
    @ApiModelProperty("是否需要配置文件")
    @NotNull(groups = ValidateCreate.class)
    private Boolean needConfig;

    /**
     * 驱动原始能力
     */
    @ApiModelProperty("驱动原始能力")
    @NotNull(groups = ValidateCreate.class)
    private DriverFunctions functions;

    /**
     * 驱动连接参数
     */
    @ApiModelProperty("驱动连接参数")
    @NotNull(groups = ValidateCreate.class)
    private List<ConnectParam> driverConnectParams;
}
