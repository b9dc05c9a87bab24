/*
 * Gives implementers a set of date-time helpers built on two abstract members. The pattern string
 * is used only by parse, which goes through commons-lang DateUtils into a java.util.Date. The
 * formatter handles every other parse and format, and now and format(Date) both funnel into
 * format(TemporalAccessor).
 */
package com.jalrivia.device.common.util;

import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.Date;

import lombok.NonNull;

import org.apache.commons.lang3.time.DateUtils;

public interface DefaultDateTime {

    String getPattern();

    DateTimeFormatter getFormatter();

    default String now() {
        return format(LocalDateTime.now());
    }


    /**
     * A ParseException, raised when the source does not fit the pattern, is rethrown wrapped in an
     * unchecked RuntimeException, so callers need not declare it.
     */
    default Date parse(@NonNull String source) {
        try {
            return DateUtils.parseDate(source, getPattern());
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    default String format(Date datetime) {
        // The conversion uses the system default time zone, so the same Date can format to
        // different text on machines with different zone settings.
        return format(datetime.toInstant().atZone(ZoneId.systemDefault()));
    }

    default String format(TemporalAccessor accessor) {
        return getFormatter().format(accessor);
    }

    default LocalDateTime parseLocalDateTime(CharSequence source) {
        return LocalDateTime.parse(source, getFormatter());
    }

    default LocalDate parseLocalDate(CharSequence source) {
        return LocalDate.parse(source, getFormatter());
    }

    default LocalTime parseLocalTime(CharSequence source) {
        return LocalTime.parse(source, getFormatter());
    }

}
