/*
 * Holds one spreadsheet row describing a device action: the target product, device and function,
 * the value to set, parameters and a delay in seconds. Fields with @Excel bind by header name to a
 * column during EasyPoi import or export. Fields without it, such as productName, devName,
 * itemType and params, have no column. @NotBlank only takes effect when the object is passed
 * through Bean Validation.
 */
package com.jalrivia.os.dmc.model.vo.excel;

import cn.afterturn.easypoi.excel.annotation.Excel;

import com.jalrivia.os.driver.core.enums.ItemTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class ActionExcel {

    /**
     * 动作执行时间
     */
    @Excel(name = "执行时间")
    private String actionTime;

    /**
     * 产品key
     */
    @NotBlank
    @Excel(name = "产品key")
    private String productKey;

    /**
     * 产品名称
     */
    @ApiModelProperty("产品名称")
    private String productName;

    /**
     * 设备编码
     */
    @ApiModelProperty("设备id")
    @NotBlank
    @Excel(name = "设备id")
    private String devId;

    /**
     * 设备名称
     */
    @NotBlank
    private String devName;

    /**
     * 功能id
     */
    @NotBlank
    @Excel(name = "功能标识符")
    private String itemId;

    /**
     * 功能名称
     */
    @NotBlank
    @Excel(name = "功能名称")
    private String itemName;

    /**
     * 类型,如属性,事件,服务
     */
    @Excel(name = "类型,如属性,事件,服务")
    private String itemTypeDesc;
    /**
     * 类型,如属性,事件,服务
     */
    private ItemTypeEnum itemType;

    /**
     * 数据类型
     */
    @Excel(name = "数据类型")
    private String dataType;

    /**
     * 设定值
     */
    @Excel(name = "设定值")
    private Object value;

    /**
     * 服务参数
     */
    @Excel(name = "参数数组")
    private String eventParamExcels;

    private List<EventParamExcel> params;

    /**
     * 延迟时间,单位秒
     */
    @Excel(name = "延迟时间(秒)")
    private Long delayTime;
}
