package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

/**
 * <p>
 * 设备鉴权方式枚举类
 * </p>
 *
 */
public enum AuthenticationEnum implements DescribableEnum {
    /**
     * 一机一密
     */
    DEVICE_CORRESPONDS_TO_SECRET("一机一密"),
    /**
     * 一型一密
     */
    TYPE_CORRESPONDS_TO_SECRET("一型一密");

    /**
     * Only the display text is stored. The choice between a secret per device and a secret per
     * type is carried by the constant itself.
     */
    private final String desc;

    AuthenticationEnum(final String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
