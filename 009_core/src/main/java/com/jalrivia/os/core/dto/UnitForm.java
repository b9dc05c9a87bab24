/*
 * Request body for a custom unit; validation rejects a blank unit.
 */
package com.jalrivia.os.core.dto;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 自定义单位
 */
@Data
public class UnitForm {

    @ApiModelProperty("单位")
    @NotBlank
    private String unit;
}
