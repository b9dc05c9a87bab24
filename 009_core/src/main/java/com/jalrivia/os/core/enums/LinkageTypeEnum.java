/*
 * Says what starts a linkage, a time schedule or an event, and maps a stored description back to
 * the constant.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum LinkageTypeEnum implements DescribableEnum {
    TIME("时间触发"),
    EVENT("事件触发");

    LinkageTypeEnum(String desc) {
        this.desc = desc;
    }

    private final String desc;

    @Override
    public String getDesc() {
        return desc;
    }

    /**
     * Exact description match over all constants; null or unmatched text returns null rather than
     * throwing.
     */
    public static LinkageTypeEnum getByDesc(String desc){
        LinkageTypeEnum[] values = LinkageTypeEnum.values();
        for(LinkageTypeEnum value: values){
            if(value.getDesc().equals(desc)){
                return value;
            }
        }
        return null;
    }

}
