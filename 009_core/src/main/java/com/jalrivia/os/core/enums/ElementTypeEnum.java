/*
 * Tells the two kinds of organization structure tree node, a group node or a device template node,
 * each with display text.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

/**
 * 组织结构树元素类型
 *
 */
public enum ElementTypeEnum implements DescribableEnum {

    GROUP("分组节点"),
    DEV_TEMPLATE("设备模板节点");

    private final String desc;

    ElementTypeEnum(final String desc) { this.desc = desc; }

    @Override
    public String getDesc() {
        return desc;
    }

}
