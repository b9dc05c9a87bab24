/*
 * Tells whether a resumable download carries configuration or firmware; unlike its siblings it
 * does not implement DescribableEnum.
 */
package com.jalrivia.os.driver.core.enums;

import lombok.Getter;

public enum BreakPointDownloadType {

    /**
     * 配置
     */
    CONFIG("配置"),

    /**
     * 固件
     */
    FIRMWARE("固件");

    @Getter
    private final String desc;

    BreakPointDownloadType(String desc) {
        this.desc = desc;
    }
}
