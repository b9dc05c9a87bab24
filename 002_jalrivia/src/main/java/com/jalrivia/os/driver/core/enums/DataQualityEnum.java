/*
 * Grades a collected value as normal, over its limit or coming from an offline device, each grade
 * with a Chinese display label.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.Getter;

public enum DataQualityEnum implements DescribableEnum {
    /**
     * 正常
     */
    NORMAL("正常"),

    /**
     * 超限
     */
    OVER_LIMIT("超限"),

    /**
     * 离线
     */
    OFFLINE("离线");

    @Getter
    private final String desc;

    DataQualityEnum(String desc) {
        this.desc = desc;
    }
}
