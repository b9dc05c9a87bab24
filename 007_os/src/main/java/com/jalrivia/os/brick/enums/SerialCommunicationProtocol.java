/*
 * Lists serial line standards, each described in its usual hyphenated form such as "RS-485".
 */
package com.jalrivia.os.brick.enums;

import com.jalrivia.common.enums.DescribableEnum;

import java.util.Objects;

public enum SerialCommunicationProtocol implements DescribableEnum {
    RS_485("RS-485"),
    RS_232("RS-232"),
    RS_422("RS-422");

    private final String desc;

    SerialCommunicationProtocol(String desc) {
        this.desc = desc;
    }

    /**
     * Matches the constant name, not the description, so "RS_485" gives "RS-485" while "RS-485"
     * gives null.
     */
    public static String fromCode(String code) {
        if(null == code) return null;
        for (SerialCommunicationProtocol commonEnum : values()){
            if(Objects.equals(commonEnum.name(), code)) return commonEnum.getDesc();
        }
        return null;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
