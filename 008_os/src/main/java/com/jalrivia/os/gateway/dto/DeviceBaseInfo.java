/*
 * Identity of a device made of product key, device id and secret, each required and limited to
 * letters, digits, underscore, hyphen, dot and parentheses.
 */
package com.jalrivia.os.gateway.dto;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

@Data
public class DeviceBaseInfo {
    /**
     * The pattern needs exactly 11 characters, so a 10-character key fails.
     */
    @ApiModelProperty("产品key")
    @NotNull
    @Pattern(regexp = "[A-Za-z0-9_().-]{11}", message = "支持大小写英文字母、数字、下划线、中划线、点号、英文括号，不超过 11 个字符")
    private String productKey;
    @ApiModelProperty("设备id")
    @NotNull
    @Pattern(regexp = "[A-Za-z0-9_().-]{1,64}", message = "支持大小写英文字母、数字、下划线、中划线、点号、英文括号，不超过 64 个字符")
    private String devId;
    @ApiModelProperty("设备密钥")
    @NotNull
    @Pattern(regexp = "[A-Za-z0-9_().-]{16}", message = "支持大小写英文字母、数字、下划线、中划线、点号、英文括号，不超过 16 个字符")
    private String secret;
}
