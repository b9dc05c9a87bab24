/*
 * Lists the supported serial baud rates; each constant's description is the numeric rate as text,
 * such as R_9600 giving "9600".
 */
package com.jalrivia.os.brick.enums;

import com.jalrivia.common.enums.DescribableEnum;

import java.util.Objects;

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

    private final String desc;

    Baudrate(String desc) {
        this.desc = desc;
    }


    /**
     * Matches code against constant names exactly and case-sensitively, and returns the rate text,
     * so "R_9600" gives "9600" while "9600" or null gives null.
     */
    public static String fromCode(String code) {
        if(null == code) return null;
        for (Baudrate commonEnum : values()){
            if(Objects.equals(commonEnum.name(), code)) return commonEnum.getDesc();
        }
        return null;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public static void main(String[] args) {
        System.out.println(Baudrate.R_9600.desc);
    }
}
