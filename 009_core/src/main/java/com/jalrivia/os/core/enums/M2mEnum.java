/*
 * Controls whether device-to-collector interaction is on, off, or on only while the gateway is
 * offline.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

/**
 * 设备与数采互动类型
 *
 */
public enum M2mEnum implements DescribableEnum {
    START("启动"),
    ONLINE_START("网关离线时启用"),
    NO_START("不启用");

    private final String desc;


    M2mEnum(String desc) {
        this.desc = desc;
    }

    /**
     * Matches the description only, so getByDesc("START") returns null; null or unknown text also
     * gives null.
     */
    public static M2mEnum getByDesc(String desc) {
        M2mEnum[] values = M2mEnum.values();
        for (M2mEnum value : values) {
            if (value.getDesc().equals(desc)) {
                return value;
            }
        }
        return null;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
