/*
 * Names the two directions of an attribute operation, read and write, each with a Chinese display
 * label exposed as the DescribableEnum desc.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.Getter;

public enum AttributeOperationEnum implements DescribableEnum {

    /**
     * 读
     */
    READ("读"),

    /**
     * 写
     */
    WRITE("写");

    @Getter
    private final String desc;

    AttributeOperationEnum(String desc) {
        this.desc = desc;
    }
}
