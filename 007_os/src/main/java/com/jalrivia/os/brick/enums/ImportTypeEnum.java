/*
 * Chooses whether an import stops at the first error or skips the failing item.
 */
package com.jalrivia.os.brick.enums;

import com.jalrivia.common.enums.DescribableEnum;

public enum ImportTypeEnum implements DescribableEnum {
    INTERRUPT("遇到错误中断"),

    SKIP("跳过");

    private final String desc;

    ImportTypeEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
