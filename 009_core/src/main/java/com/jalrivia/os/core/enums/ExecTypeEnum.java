/*
 * Names the two targets an execution can address, a device group or a single device, and maps a
 * stored description back to its constant.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum ExecTypeEnum implements DescribableEnum {
    GROUP("设备组"),
    DEVICE("设备")

    ;

    ExecTypeEnum(String desc) {
        this.desc = desc;
    }

    private final String desc;

    @Override
    public String getDesc() {
        return desc;
    }

    /**
     * Exact, case-sensitive match on the description; null or unknown text returns null.
     */
    public static ExecTypeEnum getByDesc(String desc){
        ExecTypeEnum[] values = ExecTypeEnum.values();
        for(ExecTypeEnum value: values){
            if(value.getDesc().equals(desc)){
                return value;
            }
        }
        return null;
    }
}
