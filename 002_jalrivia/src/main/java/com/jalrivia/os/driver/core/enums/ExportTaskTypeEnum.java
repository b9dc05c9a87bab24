/*
 * Identifies what an export task packages: device configuration, the expert system or video
 * configuration, each with a display label.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.Getter;

/**
 * 导出任务的任务类型
 */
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

    @Getter
    private final String desc;

    ExportTaskTypeEnum(String desc) {
        this.desc = desc;
    }
}
