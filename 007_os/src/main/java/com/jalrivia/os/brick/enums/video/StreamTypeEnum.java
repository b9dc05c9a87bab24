/*
 * Distinguishes the main stream from the extra stream, each constant holding a Chinese label that
 * getDesc returns.
 */
package com.jalrivia.os.brick.enums.video;

import com.jalrivia.common.enums.DescribableEnum;

public enum StreamTypeEnum implements DescribableEnum {

    MAIN("主码流"),
    EXTRA("辅码流");

    private final String desc;

    StreamTypeEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return this.desc;
    }
}
