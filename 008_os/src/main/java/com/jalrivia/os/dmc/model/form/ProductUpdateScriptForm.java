package com.jalrivia.os.dmc.model.form;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotNull;

/**
 * 更新产品脚本表单
 */
@Data
public class ProductUpdateScriptForm {

    /**
     * 产品 productKey
     */
    @NotNull
    @ApiModelProperty(value = "产品 productKey")
    private String productKey;

    /**
     * 脚本内容
     */
    @NotNull
    @ApiModelProperty(value = "脚本内容")
    private String script;
}
