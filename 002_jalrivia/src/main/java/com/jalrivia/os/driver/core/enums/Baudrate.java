/*
 * Lists the serial baud rates offered for a channel, each constant holding its rate as a decimal
 * string; fromCode turns a constant name into that string.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import java.util.Objects;

import lombok.Getter;

public enum Baudrate implements DescribableEnum {

    R_110("110"),
    R_300("300"),
    R_600("600"),
    R_1200("1200"),
    R_2400("2400"),
    R_4800("4800"),
    R_9600("9600"),
    R_14400("14400"),
    R_19200("19200"),
    R_38400("38400"),
    R_56000("56000"),
    R_57600("57600"),
    R_115200("115200"),
    R_128000("128000"),
    R_256000("256000");

    @Getter
    private final String desc;

    Baudrate(String desc) {
        this.desc = desc;
    }

    /**
     * Matches the exact, case-sensitive constant name and returns its desc, so fromCode("R_9600")
     * gives "9600"; null, the bare "9600" or any unknown name gives null.
     */
    public static String fromCode(String code) {
        if (code == null) {
            return null;
        }
        for (Baudrate commonEnum : values()) {
            if (Objects.equals(commonEnum.name(), code)) {
                return commonEnum.getDesc();
            }
        }
        return null;
    }

    public static void main(String[] args) {
        System.out.println(R_9600.desc);
    }
}
