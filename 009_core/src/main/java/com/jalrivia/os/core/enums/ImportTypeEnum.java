/*
 * Chooses how an import reacts to a bad record: stop at the first error, or skip it and carry on.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum ImportTypeEnum implements DescribableEnum {
    // 遇到错误中断
    INTERRUPT("遇到错误中断"),

    // 跳过
    SKIP("跳过");

    private final String desc;

    ImportTypeEnum(final String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
