/*
 * Kinds of driver (device, video or unknown), each with a Chinese display label returned through
 * DescribableEnum's getDesc.
 */
package com.jalrivia.os.gateway.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum DriverTypeEnum implements DescribableEnum {

    /**
     * 设备驱动
     */
    DEVICE_DRIVER("设备驱动"),
    /**
     * 视频驱动
     */
    VIDEO_DRIVER("视频驱动"),
    /**
     * 未知驱动
     */
    UNKNOWN_DRIVER("未知驱动");

    private String desc;

    DriverTypeEnum(final String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
