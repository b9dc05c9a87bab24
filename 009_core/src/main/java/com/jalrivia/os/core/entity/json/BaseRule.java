package com.jalrivia.os.core.entity.json;

import com.jalrivia.os.core.enums.CompareWayEnum;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 基本判断规则
 *
 */
@Data
public class BaseRule {
    /**
     * 参数编号
     */
    @ApiModelProperty("参数编号")
    @NotBlank
    private String paramIdentifier;

    /**
     * 比较方式
     */
    @ApiModelProperty("比较模式")
    @NotNull
    private CompareWayEnum compareWay;

    /**
     * 比较值
     */
    @ApiModelProperty("比较值")
    @NotBlank
    private String value;

    /**
     * 参数类型
     */
    @ApiModelProperty("参数类型")
    private String dateType;

    /**
     * 参数名
     */
    @ApiModelProperty("参数名")
    private String name;
}
