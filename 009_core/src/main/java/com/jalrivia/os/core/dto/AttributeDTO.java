/*
 * Request for reading device attributes: a required, non-blank device id and an optional list of
 * attribute identifiers.
 */
package com.jalrivia.os.core.dto;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotBlank;

import lombok.Data;

import org.springframework.validation.annotation.Validated;

/**
 * 查询属性入参DTO
 *
 */
@Data
@Validated
public class AttributeDTO {

    @ApiModelProperty(value = "设备id", required = true)
    @NotBlank
    private String devId;

    /**
     * Starts as an empty list, not null; an empty list means every attribute of the device.
     */
    @ApiModelProperty("属性标识符，不传入则获取当前设备所有属性")
    private List<String> attrs = new ArrayList<>();
}
