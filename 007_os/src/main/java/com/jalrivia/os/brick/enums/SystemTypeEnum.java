/*
 * Lists target operating systems, Linux and Windows, with their display names.
 */
package com.jalrivia.os.brick.enums;

import com.jalrivia.common.enums.DescribableEnum;

public enum SystemTypeEnum implements DescribableEnum {

    LINUX("Linux"),

    WINDOWS("Windows");

    private final String desc;

    @Override
    public String getDesc(){
        return this.desc;
    }

    SystemTypeEnum(String desc) {
        this.desc = desc;
    }
}
