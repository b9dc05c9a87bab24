/*
 * Holds the same device filter as a sheet row, but also requires the device class group and class
 * names. No orderNum is given on any column.
 */
package com.jalrivia.os.dmc.model.vo.excel;

import cn.afterturn.easypoi.excel.annotation.Excel;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 设备筛选条件：按名称搜索设备，按标识符排除不需要的设备
 *
 * @Title: SelectionConditionExcel
 */
@Data
public class SelectionConditionExcel {

    @ApiModelProperty("设备名称")
    @Excel(name = "搜索设备名称")
    private String name;
    @ApiModelProperty("不选设备标识符")
    @Excel(name = "不选设备标识符")
    private String excludeIdentifiers;
    @ApiModelProperty("设备类分组id")
    @NotBlank
    @Excel(name = "设备类分组名")
    private String deviceClassTypeName;
    @ApiModelProperty("设备类id")
    @NotBlank
    @Excel(name = "设备类名")
    private String deviceClassName;
    @Excel(name = "节点信息")
    private String locations;


}
