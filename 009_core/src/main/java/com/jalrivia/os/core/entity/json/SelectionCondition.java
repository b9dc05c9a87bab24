package com.jalrivia.os.core.entity.json;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 条件组内 条件  设备选择条件
 * 使用 Lombok ,自动省略 get set tostring 等方法
 *
 */
@Data
public class SelectionCondition {


    /**
     * Display name used to pick devices for this condition.
     */
    @ApiModelProperty(value = "设备名称")
    private String name;

    /**
     * An array here, while UserCondition holds the same property as a single String.
     */
    @ApiModelProperty(value = "不选设备标识符")
    private String[] excludeIdentifiers;

    @ApiModelProperty(value = "设备类id")
    private Long deviceClassId;

    @ApiModelProperty(value = "空间信息")
    private String locations;


}
