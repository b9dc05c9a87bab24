/*
 * Target shared by linkage actions: which product and device, along with the device's name, and
 * which function item by its type and identifier.
 */
package com.jalrivia.os.core.entity.json;

import com.jalrivia.os.driver.core.enums.ItemTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 联动动作共有的目标：产品、设备与功能项
 */
@Data
public class StandardContent {

    @ApiModelProperty("产品key")
    private String productKey;

    @ApiModelProperty("设备id")
    private String devId;

    @ApiModelProperty("设备名称")
    private String devName;

    @ApiModelProperty("功能类型")
    private ItemTypeEnum itemType;

    @ApiModelProperty("功能标识符")
    private String itemId;
}
