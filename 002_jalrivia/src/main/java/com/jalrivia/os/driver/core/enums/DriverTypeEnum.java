/*
 * Separates video drivers from device drivers, each with a display label.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import java.util.Objects;

import lombok.Getter;

public enum DriverTypeEnum implements DescribableEnum {
    /**
     * 视频驱动
     */
    VIDEO("视频驱动"),

    /**
     * 设备驱动
     */
    DEVICE("设备驱动");

    @Getter
    private final String desc;

    DriverTypeEnum(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the label for an exact constant name such as "VIDEO", and null for null or any other
     * text.
     */
    public static String fromCode(String code) {
        if (code == null) {
            return null;
        }
        for (DriverTypeEnum commonEnum : values()) {
            if (Objects.equals(commonEnum.name(), code)) {
                return commonEnum.getDesc();
            }
        }
        return null;
    }
}
