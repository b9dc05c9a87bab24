/*
 * Lists the quality flags for collected data: normal, over limit and offline, each with a Chinese
 * description.
 */
package com.jalrivia.os.brick.enums;

import com.jalrivia.common.enums.DescribableEnum;

public enum DataQualityEnum implements DescribableEnum {
    NORMAL("正常"),
    OVER_LIMIT("超限"),
    OFFLINE("离线");

    private final String desc;

    DataQualityEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
