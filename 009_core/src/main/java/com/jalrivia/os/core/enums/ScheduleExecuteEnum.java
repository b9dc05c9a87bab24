/*
 * Picks a schedule's mode, a repeating cycle or fixed dates, and maps a description back to its
 * constant.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum ScheduleExecuteEnum implements DescribableEnum {
    //周期循环模式
    CYCLE("周期循环模式"),

    //固定日期模式
    FIXED("固定日期模式");

    ScheduleExecuteEnum(String desc) {
        this.desc = desc;
    }

    private final String desc;

    @Override
    public String getDesc() {
        return desc;
    }
    /**
     * Scans in declaration order with exact equality; null or unknown descriptions return null.
     */
    public static ScheduleExecuteEnum  getByDesc(String desc){
        ScheduleExecuteEnum []values = values();
        for(ScheduleExecuteEnum value: values){
            if(value.getDesc().equals(desc)){
                return value;
            }
        }
        return null;
    }

}
