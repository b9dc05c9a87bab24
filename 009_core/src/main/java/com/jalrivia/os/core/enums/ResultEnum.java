/*
 * Marks an execution outcome as success or failure; each constant carries only its description for
 * display.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

/**
 * 执行结果
 *
 */
public enum ResultEnum implements DescribableEnum {
    SUCCESS("成功"),
    FAILED("失败");

    private final String desc;

    ResultEnum(final String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
