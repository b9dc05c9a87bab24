/*
 * Says whether a trigger may fire again after firing once, and maps a description back to its
 * constant.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum TriggerTypeEnum implements DescribableEnum {
    REPEAT("重复触发"),
    NOT_REPEAT("不重复触发");

    private final String desc;

    TriggerTypeEnum(String desc) {
        this.desc = desc;
    }

    /**
     * Exact, case-sensitive description match; an unknown or null description returns null.
     */
    public static TriggerTypeEnum getByDesc(String desc){
        TriggerTypeEnum [] values = TriggerTypeEnum.values();

        for(TriggerTypeEnum value: values){
            if(value.getDesc().equals(desc)){
                return value;
            }
        }
        return null;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
