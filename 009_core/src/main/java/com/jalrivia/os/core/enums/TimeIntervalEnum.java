/*
 * Defines look-back windows from 30 seconds to 7 days and turns one into a start time by
 * subtracting it from a given end time.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import java.time.LocalDateTime;

public enum TimeIntervalEnum implements DescribableEnum {
    s_30("30s"),
    m_1("1m"),
    m_5("5m"),
    m_10("10m"),
    m_15("15m"),
    m_30("30m"),
    h_1("1h"),
    h_3("3h"),
    h_6("6h"),
    h_12("12h"),
    d_1("1d"),
    d_2("2d"),
    d_7("7d"),

    ;

    private final String desc;

    TimeIntervalEnum(final String desc) {
        this.desc = desc;
    }

    /**
     * Returns endTime minus this window, e.g. h_3 with an end of 12:00 gives 09:00 the same day
     * and d_1 gives 12:00 the day before; endTime itself is unchanged because LocalDateTime is
     * immutable, and a null endTime throws.
     */
    public LocalDateTime calStartTime(LocalDateTime endTime) {
        switch (this) {
            case s_30:
                return endTime.minusSeconds(30);
            case m_1:
                return endTime.minusMinutes(1);
            case m_5:
                return endTime.minusMinutes(5);
            case m_10:
                return endTime.minusMinutes(10);
            case m_15:
                return endTime.minusMinutes(15);
            case m_30:
                return endTime.minusMinutes(30);
            case h_1:
                return endTime.minusHours(1);
            case h_3:
                return endTime.minusHours(3);
            case h_6:
                return endTime.minusHours(6);
            case h_12:
                return endTime.minusHours(12);
            case d_1:
                return endTime.minusDays(1);
            case d_2:
                return endTime.minusDays(2);
            case d_7:
                return endTime.minusDays(7);
        }
        // Every constant has a case above, so this is reached only by a constant added without
        // one, which would give a zero-length window.
        return endTime;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
