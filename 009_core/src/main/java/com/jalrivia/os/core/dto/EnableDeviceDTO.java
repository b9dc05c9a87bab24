/*
 * Request to enable or disable a device by devId or a group's devices by groupId; only enable is
 * validated as non-null.
 */
package com.jalrivia.os.core.dto;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 启用/禁用一个设备或一个分组下的设备
 */
@Data
public class EnableDeviceDTO {

    @ApiModelProperty("设备id")
    private String devId;

    @ApiModelProperty("设备分组id")
    private String groupId;

    @ApiModelProperty("true启用，false禁用")
    @NotNull
    private Boolean enable;
}
