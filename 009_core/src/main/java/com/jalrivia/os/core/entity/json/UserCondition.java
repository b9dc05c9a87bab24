package com.jalrivia.os.core.entity.json;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/*
*
*条件组内 条件 条件类型为人员任务
* 使用 Lombok ,自动省略 get set tostring 等方法
 */
@Data
public class UserCondition {

    @ApiModelProperty(value = "人员名称")
    private String name;

    /**
     * Both fields here are plain Strings, unlike the String[] and Long used in SelectionCondition.
     */
    @ApiModelProperty(value = "不选设备标识符")
    private String excludeIdentifiers;

    @ApiModelProperty(value = "设备类id")
    private String deviceClassId;

}
