/*
 * Distinguishes video drivers from device drivers.
 */
package com.jalrivia.os.brick.enums;

import com.jalrivia.common.enums.DescribableEnum;

import java.util.Objects;

public enum DriverTypeEnum implements DescribableEnum {
    /**
     * 视频驱动
     */
    VIDEO("视频驱动"),
    /**
     * 设备驱动
     */
    DEVICE("设备驱动");

    private final String desc;


    DriverTypeEnum(String desc) {
        this.desc = desc;
    }

    /**
     * Looks up by exact constant name and returns the description, so "VIDEO" gives "视频驱动". Null
     * or an unknown name returns null.
     */
    public static String fromCode(String code) {
        if(null == code) return null;
        for (DriverTypeEnum commonEnum : values()){
            if(Objects.equals(commonEnum.name(), code)) return commonEnum.getDesc();
        }
        return null;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
