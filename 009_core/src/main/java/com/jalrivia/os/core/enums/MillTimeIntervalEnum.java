/*
 * Buckets a duration in milliseconds into fixed bands from 10ms up to over 10s, each band named by
 * its upper bound.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum MillTimeIntervalEnum implements DescribableEnum {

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

    private final String desc;

    MillTimeIntervalEnum(final String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    /**
     * Returns the first band whose upper bound is at least time, so bounds are inclusive: 150
     * gives ms_200, 1000 gives s_1, 1001 gives s_2.
     */
    public static MillTimeIntervalEnum of(long time) {
        // Zero and negative values fall into ms_10, the lowest band.
        if (time <= 10) {
            return ms_10;
        } else if (time <= 20) {
            return ms_20;
        } else if (time <= 50) {
            return ms_50;
        } else if (time <= 100) {
            return ms_100;
        } else if (time <= 200) {
            return ms_200;
        } else if (time <= 500) {
            return ms_500;
        } else if (time <= 1000) {
            return s_1;
        } else if (time <= 2000) {
            return s_2;
        } else if (time <= 5000) {
            return s_5;
        } else if (time <= 10000) {
            return s_10;
        } else {
            return max;
        }
    }
}
