/*
 * Holds a device filter for import: a device name to search for, identifiers to exclude, and node
 * information. EasyPOI reads these from columns six to eight.
 */
package com.jalrivia.os.dmc.model.vo.excel;

import cn.afterturn.easypoi.excel.annotation.Excel;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 设备筛选条件：按名称搜索设备，按标识符排除不需要的设备
 *
 * @Title: SelectConditionExcel
 */
@Data
public class SelectConditionExcel {

    @ApiModelProperty("设备名称")
    @Excel(name = "搜索设备名称", orderNum = "6")
    private String name;
    @ApiModelProperty("不选设备标识符")
    @Excel(name = "不选设备标识符", orderNum = "7")
    private String excludeIdentifiers;
    @Excel(name = "节点信息", orderNum = "8")
    private String locations;

}
