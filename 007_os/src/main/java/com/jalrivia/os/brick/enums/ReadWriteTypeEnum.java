/*
 * Gives attribute access modes: read-only, read-write and write-only, with Chinese descriptions
 * via getDesc.
 */
package com.jalrivia.os.brick.enums;

import com.jalrivia.common.enums.DescribableEnum;

public enum ReadWriteTypeEnum implements DescribableEnum {
    /**
     * 只读
     */
    R("只读"),
    /**
     * 读写
     */
    RW("读写"),
    /**
     * 只写
     */
    W("只写");

    private String desc;
    ReadWriteTypeEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
