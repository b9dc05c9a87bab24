/*
 * Marks a service call as synchronous or asynchronous.
 */
package com.jalrivia.os.brick.enums;

import com.jalrivia.common.enums.DescribableEnum;

public enum ServiceTypeEnum implements DescribableEnum {
    SYNC("同步"),
    ASYNC("异步");

    private final String desc;

    ServiceTypeEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
