/*
 * Names the kinds of export task: device configuration, expert system and video configuration.
 */
package com.jalrivia.os.brick.enums;

import com.jalrivia.common.enums.DescribableEnum;

public enum ExportTaskTypeEnum implements DescribableEnum {

    /**
     * 设备组态
     */
    DEVICE("设备组态"),

    /**
     * 专家系统
     */
    EXPERT("专家系统"),

    /**
     * 视频组态
     */
    VIDEO("视频组态");

    private final String desc;

    ExportTaskTypeEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
