/*
 * Filter fields for a paged device model search: a model name and an owning product key, both
 * optional.
 */
package com.jalrivia.os.core.dto;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * @description 分页查询设备模型
 */
@Data
public class DeviceModelPageQueryForm {

    @ApiModelProperty("设备模型名称")
    private String modelName;

    @ApiModelProperty("所属产品")
    private String productKey;
}
