/*
 * Grades messages as information, error or warning; Lombok's @AllArgsConstructor provides the
 * constructor that stores each label.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 消息级别
 */
@AllArgsConstructor
public enum MessageLevel implements DescribableEnum {
    /**
     * 信息
     */
    INFO("信息"),
    /**
     * 错误
     */
    ERROR("错误"),
    /**
     * 警告
     */
    WARN("警告");
    @Getter
    private final String desc;
}
