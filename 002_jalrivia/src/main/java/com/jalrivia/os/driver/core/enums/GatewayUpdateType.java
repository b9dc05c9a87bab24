/*
 * Lists the parts a gateway update can target. Each constant holds a Chinese label that getDesc
 * returns.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum GatewayUpdateType implements DescribableEnum {

    /**
     * 驱动
     */
    DRIVER("驱动"),
    /**
     * 配置
     */
    CONFIG("配置"),
    /**
     * 固件
     */
    FIRMWARE("固件"),
    /**
     * 全部
     */
    ALL("驱动、配置和固件");


    /**
     * The constructor sets this once for each constant, and it never changes afterward.
     */
    private final String desc;

    GatewayUpdateType(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
