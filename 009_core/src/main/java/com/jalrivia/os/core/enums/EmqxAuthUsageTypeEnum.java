/*
 * Says who an MQTT credential is for: a device, a tenant or the front end; the DEVICE text marks
 * it as the default.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

/**
 * mqtt鉴权使用类型
 *
 */
public enum EmqxAuthUsageTypeEnum implements DescribableEnum {
    /**
     * 设备用
     */
    DEVICE("设备用，默认值"),
    /**
     *  租户
     */
    TENANT("租户"),
    /**
     * 前端用
     */
    FE("前端用");

    private final String desc;

    @Override
    public String getDesc() {
        return desc;
    }

    EmqxAuthUsageTypeEnum(final String desc) {
        this.desc = desc;
    }
}
