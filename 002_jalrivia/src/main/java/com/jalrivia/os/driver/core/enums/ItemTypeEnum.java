/*
 * Classifies the items of a device model as attribute, event, device status or service, each with
 * a display label.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 物属方式
 */
@AllArgsConstructor
public enum ItemTypeEnum implements DescribableEnum {
    /**
     * 属性
     */
    ATTRIBUTE("属性"),
    /**
     * 事件
     */
    EVENT("事件"),
    /**
     * 设备状态
     */
    STATUS("设备状态"),
    /**
     * 服务
     */
    SERVICE("服务");

    @Getter
    private final String desc;

    /**
     * An exact label match returns the constant, so "服务" gives SERVICE; null or unknown text
     * returns null.
     */
    public static ItemTypeEnum getByDesc(String desc) {
        ItemTypeEnum[] values = ItemTypeEnum.values();
        for (ItemTypeEnum value : values) {
            if (value.getDesc().equals(desc)) {
                return value;
            }
        }
        return null;
    }
}
