/*
 * Names time units for intervals and converts an amount in this unit to milliseconds.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum IntervalUnitEnum implements DescribableEnum{
    MILLISECOND("毫秒"),

    SECOND("秒"),

    MINUTE("分钟"),

    HOUR("小时");

    IntervalUnitEnum(String desc) {
        this.desc = desc;
    }

    private final String desc;

    @Override
    public String getDesc() {
        return desc;
    }

    /**
     * Scales by the unit, e.g. MINUTE with 5 gives 5*1000*60 = 300000; MILLISECOND returns the
     * argument as is, while the other units unbox it, so null throws there and very large values
     * overflow long.
     */
    public Long getMillisecond(Long time){
        if(this == SECOND){
            return time*1000;
        }else if(this == MINUTE){
            return time*1000*60;
        }else if(this == HOUR){
            return time*1000*60*60;
        }
        return time;
    }
}
