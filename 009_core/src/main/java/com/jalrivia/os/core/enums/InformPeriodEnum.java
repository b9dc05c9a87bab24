/*
 * Sets how often a notification fires for an event: once when it occurs, or repeatedly while it
 * remains unrecovered.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum InformPeriodEnum implements DescribableEnum{

    //仅事件发生时通知1次
    ONCE("仅事件发生时通知1次") ,

    //事件发生且未恢复时重复通知
    REPETITION("事件发生且未恢复时重复通知");

    InformPeriodEnum(String desc) {
        this.desc = desc;
    }

    private final String desc;

    @Override
    public String getDesc() {
        return desc;
    }

    /**
     * Returns the constant whose description equals the argument exactly; anything else, including
     * null, gives null.
     */
    public static InformPeriodEnum getByDesc(String desc){
        InformPeriodEnum[] values = values();
        for(InformPeriodEnum value: values){
            if(value.getDesc().equals(desc)){
                return value;
            }
        }
        return null;
    }
}
