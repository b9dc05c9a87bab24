/*
 * Holds the built-in and user-defined unit lists, each as one comma-separated string.
 */
package com.jalrivia.os.core.dto;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 单位
 */
@Data
public class UnitDTO {

    @ApiModelProperty("系统内置单位,以英文逗号分隔")
    private String systemUnit;

    @ApiModelProperty("用户自定义单位,以英文逗号分隔")
    private String customUnit;

}
