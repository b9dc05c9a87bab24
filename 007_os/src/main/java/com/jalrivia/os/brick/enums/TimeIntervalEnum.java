/*
 * Sorts a duration into labelled buckets from 10ms up to more than 10s, for grouping or display.
 */
package com.jalrivia.os.brick.enums;

import com.jalrivia.common.enums.DescribableEnum;

public enum TimeIntervalEnum implements DescribableEnum {
    ms_10("10ms"),
    ms_20("20ms"),
    ms_50("50ms"),
    ms_100("100ms"),
    ms_200("200ms"),
    ms_500("500ms"),
    s_1("1s"),
    s_2("2s"),
    s_5("5s"),
    s_10("10s"),
    max(">10s");


    /**
     * Each bucket holds values up to and including its bound, with the bounds matching the labels
     * read as milliseconds. For example 150 gives ms_200, 10000 gives s_10 and 10001 gives max.
     * Zero and negative values fall into ms_10.
     */
    public static TimeIntervalEnum of(long time) {

        if(time <= 10) {
            return ms_10;
        }
        if(time <= 20) {
            return ms_20;
        }
        if(time <= 50) {
            return ms_50;
        }
        if(time <= 100) {
            return ms_100;
        }
        if(time <= 200) {
            return ms_200;
        }
        if(time <= 500) {
            return ms_500;
        }
        if(time <= 1000) {
            return s_1;
        }
        if(time <= 2000) {
            return s_2;
        }
        if(time <= 5000) {
            return s_5;
        }
        if(time <= 10000) {
            return s_10;
        }
        return max;
    }
    private final String desc;

    @Override
    public String getDesc() {
        return this.desc;
    }

    TimeIntervalEnum (String desc) {
        this.desc = desc;
    }
}
