/*
 * Classifies message topics as basic communication, thing-model communication or custom topics,
 * each constant holding only its description, with no reverse lookup.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum TopicTypeEnum implements DescribableEnum {
    // 基础通信 topic
    BASIC_COMMUNICATION("基础通信 topic"),
    // 物模型通信 topic
    TSL_COMMUNICATION("物模型通信 topic"),
    // 自定义 topic
    CUSTOM("自定义 topic");

    private final String desc;

    TopicTypeEnum(final String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
