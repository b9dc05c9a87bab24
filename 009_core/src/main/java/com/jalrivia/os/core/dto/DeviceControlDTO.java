/*
 * Lombok @Data request with two required strings, a device id and a function identifier;
 * validation rejects either one when null, empty or only whitespace.
 */
package com.jalrivia.os.core.dto;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 设备控制的目标：设备与功能标识符
 */
@Data
public class DeviceControlDTO {

    @ApiModelProperty("设备id")
    @NotBlank
    private String devId;

    @ApiModelProperty("功能标识符")
    @NotBlank
    private String identifier;
}
