/*
 * Sets a point's access mode; the constants R, RW and W carry labels meaning read-only, read-write
 * and write-only.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.Getter;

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

    @Getter
    private String desc;

    ReadWriteTypeEnum(String desc) {
        this.desc = desc;
    }
}
