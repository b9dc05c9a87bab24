/*
 * Names the two attribute operations, read and write, each with a Chinese description returned by
 * getDesc through DescribableEnum.
 */
package com.jalrivia.os.brick.enums;

import com.jalrivia.common.enums.DescribableEnum;

public enum AttributeOperationEnum implements DescribableEnum {
    /**
     * 读
     */
    READ("读"),
    /**
     * 写
     */
    WRITE("写");

    private final String desc;

    AttributeOperationEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
