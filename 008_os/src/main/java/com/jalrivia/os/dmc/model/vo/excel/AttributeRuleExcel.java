/*
 * Holds one spreadsheet row of an attribute comparison rule; each @Excel name is the column header
 * EasyPoi binds, and baseValType and compareWay must be non-blank once validated.
 */
package com.jalrivia.os.dmc.model.vo.excel;

import cn.afterturn.easypoi.excel.annotation.Excel;

import javax.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class AttributeRuleExcel {

    /**
     * 属性基准值
     */
    @NotBlank
    @Excel(name = "属性基准值")
    private String baseValType;

    /**
     * 比较方式
     */
    @NotBlank
    @Excel(name = "属性比较模式")
    private String compareWay;

    /**
     * 比较值
     */
    @Excel(name = "属性比较值")
    private String value;

    /**
     * 取值范围
     */
    @Excel(name = "属性变化值")
    private String rangeValue;
}
