/*
 * Request body pairing a device class key, which validation requires to be non-empty, with an
 * optional device identifier and config string.
 */
package com.jalrivia.os.core.dto;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * @description 设备类和设备
 */
@Data
public class DeviceClassAndDevice {

    @ApiModelProperty("设备类key")
    @NotEmpty
    private String productKey;

    @ApiModelProperty("设备标识符")
    private String devId;

    @ApiModelProperty("设备配置")
    private String config;
}
