/*
 * MyBatis type handler that maps LocalDateTime to and from SQLite text columns. It writes every
 * value with one fixed pattern, and it reads blank as null, all-digit text as epoch milliseconds,
 * and anything else as ISO local date-time.
 */
package com.jalrivia.os.core.config;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.MappedTypes;

/**
 * SQLite has no time type: LocalDateTime is stored as text "yyyy-MM-dd HH:mm:ss" (the format of
 * CURRENT_TIMESTAMP). Reading also takes ISO text with 'T' or fractions, and epoch milliseconds.
 */
@MappedTypes(LocalDateTime.class)
public class LiteTimeTypeHandler extends BaseTypeHandler<LocalDateTime> {

    /**
     * Has no fraction field, so writing drops any sub-second part of a value.
     */
    public static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, LocalDateTime parameter, JdbcType jdbcType) throws SQLException {
        ps.setString(i, parameter.format(FORMATTER));
    }

    @Override
    public LocalDateTime getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return parse(rs.getString(columnName));
    }

    @Override
    public LocalDateTime getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return parse(rs.getString(columnIndex));
    }

    @Override
    public LocalDateTime getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return parse(cs.getString(columnIndex));
    }

    /**
     * Shared by all three read paths.
     */
    static LocalDateTime parse(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        // Only plain digits take this branch, turned into local time in the system default zone. A
        // leading minus sends the text to the ISO parse, which throws, and a digit string too long
        // for a long throws NumberFormatException.
        if (value.chars().allMatch(Character::isDigit)) {
            return LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(value)), ZoneId.systemDefault());
        }
        // Every space becomes 'T', so "yyyy-MM-dd HH:mm:ss" parses as ISO, fractions included.
        // Text with a zone offset throws DateTimeParseException.
        return LocalDateTime.parse(value.replace(' ', 'T'));
    }
}
