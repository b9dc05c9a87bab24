/*
 * Holds the one kind of organization structure element template, a device template, with its
 * display text.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

/**
 * 组织结构模板元素类型枚举
 *
 */
public enum ElementTempTypeEnum implements DescribableEnum {

    DEVICE("设备模板");

    private final String desc;

    ElementTempTypeEnum(final String desc) { this.desc = desc; }

    @Override
    public String getDesc() {
        return desc;
    }

}
