/*
 * Classifies reported events as information, alarm or fault.
 */
package com.jalrivia.os.brick.enums;

import com.jalrivia.common.enums.DescribableEnum;

public enum EventTypeEnum  implements DescribableEnum {

    /**
     * 信息
     */
    INFO("信息"),

    /**
     * 告警
     */
    ALARM("告警"),

    /**
     * 故障
     */
    FAULT("故障")

    ;

    private final String desc;

    /**
     * Reverse lookup from the Chinese description to the constant, e.g. "告警" gives ALARM. The
     * comparison calls equals on the stored description, so a null argument returns null instead
     * of throwing.
     */
    public static EventTypeEnum getByDesc(String desc){
        EventTypeEnum[] values = EventTypeEnum.values();
        for(EventTypeEnum value: values){
            if(value.getDesc().equals(desc)) return value;
        }
        return null;
    }

    EventTypeEnum (String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return this.desc;
    }
}
