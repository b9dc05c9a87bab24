/*
 * Lists the three states a recording file moves through, each with a Chinese label that getDesc
 * returns.
 */
package com.jalrivia.os.brick.enums.video;

import com.jalrivia.common.enums.DescribableEnum;

public enum FileRecordStatusEnum implements DescribableEnum {
    RECORDING("录像中"),
    DONE("录像完成"),
    FAIL("录像失败");

    private final String desc;

    FileRecordStatusEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return this.desc;
    }
}
