/*
 * Names the aggregate functions that can be chosen: sum, maximum, minimum, count, mean, median,
 * the spread between maximum and minimum, and distinct values. Each carries a display text that
 * getDesc returns.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

/**
 * <p>
 *  聚合函数
 * </p>
 *
 */
public enum AggregateEnum implements DescribableEnum {

    /**
     * 求和
     */
    SUM("总和"),
    /**
     * 最大值
     */
    MAX("最大值"),
    /**
     * 最小值
     */
    MIN("最小值"),
    /**
     * 统计
     */
    COUNT("统计"),
    /**
     * 平均值
     */
    MEAN("平均值"),
    /**
     * 中位数
     */
    MEDIAN("中位数"),
    /**
     * 最大值与最小值的差值
     */
    SPREAD("最大值与最小值的差值"),
    /**
     * 唯一值
     */
    DISTINCT("唯一值");

    private final String desc;

    public String getDesc() {
        return desc;
    }

    AggregateEnum(final String desc) {
        this.desc = desc;
    }
}
