/*
 * Lists serial parity options and offers lookups from a constant name to its description and from
 * a constant to a number.
 */
package com.jalrivia.os.brick.enums;

import com.jalrivia.common.enums.DescribableEnum;

import java.util.Objects;

public enum SerialCommunicationCheck implements DescribableEnum {
    NONE("无校验"),
    ODD("奇校验"),
    EVEN("偶校验"),
    SYMBOL("标志校验"),
    SPACE("空格校验");

    private final String desc;

    SerialCommunicationCheck(String desc) {
        this.desc = desc;
    }

    /**
     * Exact, case-sensitive name match returning the description, so "ODD" gives "奇校验". Null or
     * unknown input returns null.
     */
    public static String fromCode(String code) {
        if(null == code) return null;
        for (SerialCommunicationCheck commonEnum : values()){
            if(Objects.equals(commonEnum.name(), code)) return commonEnum.getDesc();
        }
        return null;
    }

    /**
     * Maps parity to a number: NONE 0, ODD 1, EVEN 2, SYMBOL 3, SPACE 4. These match the
     * declaration order, so EVEN gives 2. The argument must not be null, because equals is called
     * on it.
     */
    public static Integer getNumber(SerialCommunicationCheck serialCommunicationCheck) {
        if (serialCommunicationCheck.equals(SerialCommunicationCheck.NONE)) {
            return 0;
        } else if (serialCommunicationCheck.equals(SerialCommunicationCheck.ODD)) {
            return 1;
        } else if (serialCommunicationCheck.equals(SerialCommunicationCheck.EVEN)) {
            return 2;
        } else if (serialCommunicationCheck.equals(SerialCommunicationCheck.SYMBOL)) {
            return 3;
        } else if (serialCommunicationCheck.equals(SerialCommunicationCheck.SPACE)) {
            return 4;
        } else {
            return 0;
        }
    }


    @Override
    public String getDesc() {
        return desc;
    }
}
