/*
 * Holds one comparison condition: a base value type, a comparison way, the value compared against
 * and a range value, with accessors generated by Lombok.
 */
package com.jalrivia.os.core.entity.json;

import com.jalrivia.os.core.enums.BaseValTypeEnum;
import com.jalrivia.os.core.enums.CompareWayEnum;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class AttributeRule {
    /**
     * 基准值
     */
    @ApiModelProperty("基准值")
    private BaseValTypeEnum baseValType;

    /**
     * 比较方式
     */
    @ApiModelProperty("比较模式")
    private CompareWayEnum compareWay;

    /**
     * 比较值
     */
    @ApiModelProperty("比较值")
    private String value;

    @ApiModelProperty("变化范围")
    private String rangeValue;
}
