/*
 * Ranks reported device events as information, alarm or fault, with @AllArgsConstructor supplying
 * the constructor that stores the label.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum EventTypeEnum implements DescribableEnum {
    /**
     * 信息
     */
    INFO("信息"),
    /**
     * 告警
     */
    ALARM("告警"),
    /**
     * 故障
     */
    FAULT("故障");

    @Getter
    private final String desc;

    /**
     * Reverse lookup by exact label; the three labels are distinct, so at most one constant
     * matches, and null or unknown text gives null.
     */
    public static EventTypeEnum getByDesc(String desc) {
        EventTypeEnum[] values = EventTypeEnum.values();
        for (EventTypeEnum value : values) {
            if (value.getDesc().equals(desc)) {
                return value;
            }
        }
        return null;
    }
}
