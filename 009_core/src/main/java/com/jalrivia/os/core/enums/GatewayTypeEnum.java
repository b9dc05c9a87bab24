/*
 * Distinguishes hardware from software gateways; each constant carries only a display description
 * returned by getDesc, with no reverse lookup.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum GatewayTypeEnum implements DescribableEnum {
    // 硬网关
    HARD("硬网关"),
    // 软网关
    SOFT("软网关");

    private final String desc;

    GatewayTypeEnum(final String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
