/*
 * Holds one spreadsheet row of an event parameter comparison rule; value is optional, while
 * paramIdentifier and compareWay must be non-blank under Bean Validation.
 */
package com.jalrivia.os.dmc.model.vo.excel;

import cn.afterturn.easypoi.excel.annotation.Excel;

import javax.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class BaseRuleExcel {

    /**
     * 参数字段
     */
    @NotBlank
    @Excel(name = "事件参数编号")
    private String paramIdentifier;

    /**
     * 比较方式
     */
    @NotBlank
    @Excel(name = "事件比较模式")
    private String compareWay;

    /**
     * 比较值
     */
    @Excel(name = "事件比较值")
    private String value;
}
