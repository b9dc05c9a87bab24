/*
 * Lists the ways a device can communicate: serial port, network or SDK.
 */
package com.jalrivia.os.brick.enums;

import com.jalrivia.common.enums.DescribableEnum;

import java.util.Objects;

public enum CommunicationTypeEnum implements DescribableEnum {
    /**
     * 串口
     */
    SERIALPORT("串口"),
    /**
     * 网络
     */
    NETWORK("网络"),
    /**
     * SDK
     */
    SDK("SDK");

    private final String desc;


    CommunicationTypeEnum(String desc) {
        this.desc = desc;
    }

    /**
     * Maps a constant name to its description, so "NETWORK" gives "网络". A null or unmatched name,
     * including a lowercase one, yields null rather than an exception.
     */
    public static String fromCode(String code) {
        if(null == code) return null;
        for (CommunicationTypeEnum commonEnum : values()){
            if(Objects.equals(commonEnum.name(), code)) return commonEnum.getDesc();
        }
        return null;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
