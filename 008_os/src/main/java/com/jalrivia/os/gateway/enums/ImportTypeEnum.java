/*
 * Error-handling modes for an import, labeled as stopping on an error or skipping it.
 */
package com.jalrivia.os.gateway.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum ImportTypeEnum implements DescribableEnum {

    /**
     * 遇到错误中断
     */
    INTERRUPT("遇到错误中断"),
    /**
     * 跳过
     */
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
