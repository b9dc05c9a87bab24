/*
 * Lists the notification channels, email and SMS, with a reverse lookup from description and a
 * small main that prints the constant names.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

public enum InformTypeEnum implements DescribableEnum {
    EMAIL("邮件"),

    MESSAGE("短信");

    InformTypeEnum(String desc) {
        this.desc = desc;
    }

    private final String desc;

    @Override
    public String getDesc() {
        return desc;
    }

    /**
     * Linear scan in declaration order with exact String equality; no match or null input returns
     * null.
     */
    public static InformTypeEnum getByDesc(String desc){
        InformTypeEnum[] values = values();
        for(InformTypeEnum value: values){
            if(value.getDesc().equals(desc)){
                return value;
            }
        }
        return null;
    }

    //测试
    public static void main(String[] args) {
        // Collects name() of each constant, not the description, into a set, so output reads like
        // [EMAIL, MESSAGE] in no guaranteed order.
        Set<String> collect = Arrays.stream(InformTypeEnum.values()).map(Enum::name).collect(Collectors.toSet());
        System.out.println(collect);
    }
}
