package com.jalrivia.device.common.util;

import java.time.format.DateTimeFormatter;

import lombok.Getter;

/**
 * 常用的日期时间格式
 */
@Getter
public enum DateTimes implements DefaultDateTime {

    COMMON_DATE("yyyy-MM-dd"),

    COMMON_DATE_TIME("yyyy-MM-dd HH:mm:ss");

    private final String pattern;

    private final DateTimeFormatter formatter;

    DateTimes(String pattern) {
        this.pattern = pattern;
        this.formatter = DateTimeFormatter.ofPattern(pattern);
    }
}
