/*
 * Classifies how a device is reached, over a serial port, a network or a vendor SDK, each with a
 * display label.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import java.util.Objects;

import lombok.Getter;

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

    @Getter
    private final String desc;

    CommunicationTypeEnum(String desc) {
        this.desc = desc;
    }

    /**
     * Resolves an exact constant name such as "NETWORK" to its label; null or an unmatched name,
     * including one in a different case, returns null.
     */
    public static String fromCode(String code) {
        if (code == null) {
            return null;
        }
        for (CommunicationTypeEnum commonEnum : values()) {
            if (Objects.equals(commonEnum.name(), code)) {
                return commonEnum.getDesc();
            }
        }
        return null;
    }
}
