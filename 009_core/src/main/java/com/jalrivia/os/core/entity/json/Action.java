/*
 * One linkage action: the product, device and item it targets come from StandardContent. This
 * class adds when the action runs, by execution type with a time of day or a delay, and what it
 * sends, either a single value or a list of params.
 */
package com.jalrivia.os.core.entity.json;

import com.jalrivia.os.core.enums.ExecTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import java.time.LocalTime;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 联动动作
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class Action extends StandardContent {

    @ApiModelProperty("执行类型")
    private ExecTypeEnum execType;

    @ApiModelProperty("定时联动的执行时间")
    private LocalTime actionTime;

    @ApiModelProperty("延迟时长(秒)")
    private Long delayTime;

    @ApiModelProperty("属性值")
    private Object value;

    @ApiModelProperty("属性数据类型，STRUCT 时取 params")
    private String dataType;

    @ApiModelProperty("服务入参或结构体成员")
    private List<EventParam> params;
}
