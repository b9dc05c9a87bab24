package com.jalrivia.os.core.entity.json;

import com.jalrivia.os.driver.core.enums.ItemTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 联动条件
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class CustomRule extends AttributeRule {

    /**
     * 产品key
     */
    @ApiModelProperty("产品key")
    @NotBlank
    private String productKey;

    /**
     * 产品名称
     */
    @ApiModelProperty("产品名称")
    private String productName;

    /**
     * 设备id
     */
    @ApiModelProperty("设备id")
    @NotBlank
    private String devId;

    /**
     * 设备名
     */
    @ApiModelProperty("设备名")
    private String devName;

    /**
     * 功能标识符
     */
    @ApiModelProperty("功能标识符")
    @NotBlank
    private String itemId;

    /**
     * 功能名称
     */
    @ApiModelProperty("功能名称")
    @NotBlank
    private String itemName;

    /**
     * 类型,如属性,事件,服务
     */
    @ApiModelProperty("类型,如属性,事件,服务")
    @NotNull
    private ItemTypeEnum itemType;

    /**
     * 事件参数数组
     */
    @ApiModelProperty("事件参数数组")
    private List<BaseRule> params;
}
