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

/**
 * Default datetime formatter
 *
 */
public interface DefaultDateTime {


    /**
     * format pattern
     *
     * @return String
     */
    String getPattern();

    /**
     * @return DateTimeFormatter
     */
    DateTimeFormatter getFormatter();

    /**
     * Default datetime
     *
     * @return String
     */
    default String now() {
        // Uses the system default time zone.
        return format(LocalDateTime.now());
    }

    /**
     * default parse String to Date
     *
     * @param source String
     * @return Date
     */
    default Date parse(@NonNull String source) {
        try {
            // Parses with getPattern() rather than getFormatter(), so implementations must keep
            // the two in step.
            return DateUtils.parseDate(source, getPattern());
        } catch (ParseException e) {
            // Input that cannot be parsed surfaces as an unchecked exception wrapping the
            // ParseException.
            throw new RuntimeException(e);
        }
    }

    /**
     * format Date to String
     *
     * @param datetime Date
     * @return String
     */
    default String format(Date datetime) {
        // Goes through the system default zone so that zone-aware patterns can be formatted; a
        // null datetime throws.
        return format(datetime.toInstant().atZone(ZoneId.systemDefault()));
    }

    /**
     * format TemporalAccessor to String
     *
     * @param accessor TemporalAccessor
     * @return String
     */
    default String format(TemporalAccessor accessor) {
        return getFormatter().format(accessor);
    }

    /**
     * parse String to LocalDateTime
     *
     * @param source String
     * @return LocalDateTime
     */
    default LocalDateTime parseLocalDateTime(CharSequence source) {
        // The formatter must supply both date and time fields; a date-only pattern fails here.
        return LocalDateTime.parse(source, getFormatter());
    }


    /**
     * parse String to LocalDate
     *
     * @param source String
     * @return LocalDate
     */
    default LocalDate parseLocalDate(CharSequence source) {
        return LocalDate.parse(source, getFormatter());
    }


    /**
     * parse String to LocalTime
     *
     * @param source String
     * @return LocalTime
     */
    default LocalTime parseLocalTime(CharSequence source) {
        return LocalTime.parse(source, getFormatter());
    }


}
