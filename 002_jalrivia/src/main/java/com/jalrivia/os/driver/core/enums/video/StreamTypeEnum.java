/*
 * Picks between a camera's main stream and its extra, secondary stream, each carrying only a
 * Chinese label.
 */
package com.jalrivia.os.driver.core.enums.video;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.Getter;

/**
 * <p>Description:视频流类型</p>
 */
@Getter
public enum StreamTypeEnum implements DescribableEnum {

    /**
     * 主码流
     */
    MAIN("主码流"),

    /**
     * 辅码流
     */
    EXTRA("辅码流"),

    ;

    private final String desc;

    StreamTypeEnum(String desc) {
        this.desc = desc;
    }
}
