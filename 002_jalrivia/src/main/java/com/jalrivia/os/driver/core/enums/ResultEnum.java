/*
 * Defines two outcome constants, success and failure, each holding a fixed Chinese label that
 * getDesc returns.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum ResultEnum implements DescribableEnum {

    /**
     * success
     */
    SUCCESS("成功"),
    /**
     * fail
     */
    FAILED("失败");

    ResultEnum(String desc) {
        this.desc = desc;
    }

    /**
     * The constructor above can assign this final field even though it is declared later.
     */
    private final String desc;

    @Override
    public String getDesc() {
        return desc;
    }
}
