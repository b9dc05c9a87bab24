/*
 * Tells whether an event alarm notification comes from a custom event or from an event the device
 * itself raises. getByDesc maps the display text back to the constant.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

/**
 * <p>
 *  事件告警通知类型
 * </p>
 *
 */
public enum EventInformTypeEnum implements DescribableEnum {

    /**
     * 自定义事件
     */
    CUSTOM_EVENT("自定义事件"),
    /**
     * 设备原生事件
     */
    DEVICE_EVENT("设备原生事件");

    private final String desc;

    EventInformTypeEnum(String desc) {
        this.desc = desc;
    }
    
    @Override
    public String getDesc() {
        return desc;
    }
    
    /**
     * 通过类型描述获取类型枚举
     * @param desc desc
     * @return EventInformTypeEnum
     */
    public static EventInformTypeEnum getByDesc(String desc) {
        // Scans the constants for an exact desc match; a null or unknown text yields null rather
        // than an exception.
        EventInformTypeEnum[] values = EventInformTypeEnum.values();
        for (EventInformTypeEnum value : values) {
            if (value.getDesc().equals(desc)) {
                return value;
            }
        }
        return null;
    }

}
