/*
 * Lists how a recorded file or picture came about, whether from an alarm, by hand, from history or
 * by linkage, each with a Chinese label.
 */
package com.jalrivia.os.brick.enums.video;

import com.jalrivia.common.enums.DescribableEnum;

public enum FileRecordTypeEnum implements DescribableEnum {
    ALARM_RECORD("报警录像"),
    ALARM_PICTURE("报警抓图"),
    MANUAL_RECORD("手动录像"),
    HISTORY_RECORD("历史录像"),
    MANUAL_PICTURE("手动抓图"),
    LINK_RECORD("联动录像");
    private final String desc;

    FileRecordTypeEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return this.desc;
    }
}
