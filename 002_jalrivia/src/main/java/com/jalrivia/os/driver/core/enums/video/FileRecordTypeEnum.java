/*
 * Kinds of recording or snapshot file, split by trigger: alarm, manual, history and linkage. Alarm
 * and manual triggers each have both a video and a picture constant, told apart only by the name
 * suffix.
 */
package com.jalrivia.os.driver.core.enums.video;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.Getter;

/**
 * <p>Description:录像文件类型枚举</p>
 */
@Getter
public enum FileRecordTypeEnum implements DescribableEnum {
    /**
     * 报警录像
     */
    ALARM_RECORD("报警录像"),
    /**
     * 报警抓图
     */
    ALARM_PICTURE("报警抓图"),
    /**
     * 手动录像
     */
    MANUAL_RECORD("手动录像"),
    /**
     * 历史录像
     */
    HISTORY_RECORD("历史录像"),
    /**
     * 手动抓图
     */
    MANUAL_PICTURE("手动抓图"),
    /**
     * 联动录像
     */
    LINK_RECORD("联动录像"),
    ;

    private final String desc;

    FileRecordTypeEnum(String desc) {
        this.desc = desc;
    }
}
