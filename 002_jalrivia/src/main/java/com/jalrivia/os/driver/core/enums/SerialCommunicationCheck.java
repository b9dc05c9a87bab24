/*
 * Lists the parity settings a serial port can use, each with a Chinese label. fromCode turns a
 * constant name into that label, and getNumber turns a constant into an integer code from 0 to 4.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import java.util.Objects;

import lombok.Getter;

/**
 * <p>Description:串口校验方式</p>
 */
@Getter
public enum SerialCommunicationCheck implements DescribableEnum {
    /**
     * 无校验
     */
    NONE("无校验"),
    /**
     * 奇校验
     */
    ODD("奇校验"),
    /**
     * 偶校验
     */
    EVEN("偶校验"),
    /**
     * 标志校验
     */
    SYMBOL("标志校验"),
    /**
     * 空格校验
     */
    SPACE("空格校验"),
    ;

    private final String desc;

    SerialCommunicationCheck(String desc) {
        this.desc = desc;
    }

    /**
     * Matches the exact, case-sensitive constant name: "EVEN" yields the EVEN label, while "even"
     * or an unknown name yields null.
     */
    public static String fromCode(String code) {
        if (code == null) {
            return null;
        }
        for (SerialCommunicationCheck commonEnum : SerialCommunicationCheck.values()) {
            if (Objects.equals(commonEnum.name(), code)) {
                return commonEnum.getDesc();
            }
        }
        return null;
    }

    public static Integer getNumber(SerialCommunicationCheck serialCommunicationCheck) {
        // Codes follow declaration order, so EVEN gives 2 and SPACE gives 4; a null argument
        // throws NullPointerException at this first equals call.
        if (serialCommunicationCheck.equals(NONE)) {
            return 0;
        } else if (serialCommunicationCheck.equals(ODD)) {
            return 1;
        } else if (serialCommunicationCheck.equals(EVEN)) {
            return 2;
        } else if (serialCommunicationCheck.equals(SYMBOL)) {
            return 3;
        } else if (serialCommunicationCheck.equals(SPACE)) {
            return 4;
        }
        return 0;
    }
}
