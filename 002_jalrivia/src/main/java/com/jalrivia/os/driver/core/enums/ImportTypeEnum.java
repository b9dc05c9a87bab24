/*
 * Chooses how a project import reacts to an error: stop at once with INTERRUPT or carry on past it
 * with SKIP.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.Getter;

/**
 * 导入项目的枚举值
 */
public enum ImportTypeEnum implements DescribableEnum {
    /**
     * 遇到错误立刻中断流程
     */
    INTERRUPT("遇到错误中断"),
    /**
     * 遇到错误跳过后续
     */
    SKIP("跳过");

    @Getter
    private final String desc;

    ImportTypeEnum(String desc) {
        this.desc = desc;
    }
}
