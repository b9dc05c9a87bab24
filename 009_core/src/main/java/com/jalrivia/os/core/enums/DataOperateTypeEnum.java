/*
 * Tells whether data is reported upward or sent downward, each with a display text.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

/**
 * <p>
 *  发送和上报
 * </p>
 *
 */
public enum DataOperateTypeEnum implements DescribableEnum {

    DATA_UP("数据上报"),

    DATA_DOWN("数据下发");

    private final String desc;

    public String getDesc() {
        return desc;
    }

    DataOperateTypeEnum(final String desc) {
        this.desc = desc;
    }
}
