/*
 * Categorises log entries; linkage is the only category, described by the text getDesc returns.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum LogTypeEnum implements DescribableEnum {
    // 联动
    LINKAGE("联动");

    private final String desc;

    LogTypeEnum(final String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
