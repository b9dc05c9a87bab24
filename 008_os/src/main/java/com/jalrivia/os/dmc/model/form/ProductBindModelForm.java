package com.jalrivia.os.dmc.model.form;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotNull;

/**
 * 产品绑定模型参数
 */
@Data
public class ProductBindModelForm {

    /**
     * 产品 productKey
     */
    @ApiModelProperty(value = "产品 productKey")
    @NotNull
    private String productKey;

    /**
     * 设备模型名称
     */
    @ApiModelProperty(value = "设备模型名称")
    @NotNull
    private String modelName;
}
