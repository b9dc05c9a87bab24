/*
 * States of a recorded file: still recording, finished, or failed; each constant carries only a
 * Chinese label exposed by the Lombok getter.
 */
package com.jalrivia.os.driver.core.enums.video;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.Getter;

/**
 * <p>Description:录像文件状态枚举</p>
 */
@Getter
public enum FileRecordStatusEnum implements DescribableEnum {
    /**
     * 录像中
     */
    RECORDING("录像中"),
    /**
     * 录像完成
     */
    DONE("录像完成"),
    /**
     * 录像失败
     */
    FAIL("录像失败"),
    ;
    private final String desc;

    FileRecordStatusEnum(String desc) {
        this.desc = desc;
    }
}
