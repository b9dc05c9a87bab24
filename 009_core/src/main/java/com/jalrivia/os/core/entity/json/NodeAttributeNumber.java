/*
 * Validates numeric attributes in two steps. validateContent checks the definition itself, and
 * validateValue then checks one textual value against its bounds. Subclasses supply only parse,
 * which fixes the number type. validateValue compares against min and max without a null check, so
 * it relies on the definition having passed validateContent first.
 */
package com.jalrivia.os.core.entity.json;

import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import lombok.Data;

/**
 * 〈数值型〉：取值范围 [min, max] 与单位
 */
@Data
public abstract class NodeAttributeNumber<T extends Number & Comparable<T>> implements NodeAttributeContent {
    private T min;

    private T max;

    private String unit;

    /** Parses a value; text that is no number of this type throws NumberFormatException. */
    protected abstract T parse(String value);

    @Override
    public void validateContent() throws IoTPException {
        if (min == null || max == null) {
            throw new IoTPException(ErrorCode.NUMBER_MAX_MIN_MUST_NOT_NULL);
        }
        if (min.compareTo(max) > 0) {
            throw new IoTPException(ErrorCode.NUMBER_MAX_MUST_GT_MIN);
        }
        if (unit != null && unit.length() > NUMBER_UNIT_MAX_LENGTH) {
            throw new IoTPException(ErrorCode.NUMBER_UNIT_LENGTH_TOO_LONG, NUMBER_UNIT_MAX_LENGTH);
        }
    }

    @Override
    public void validateValue(String value) throws IoTPException {
        // A null value is accepted without parsing or a range check.
        if (value == null) {
            return;
        }
        T v;
        try {
            v = parse(value);
        } catch (NumberFormatException e) {
            throw new IoTPException(ErrorCode.NUMBER_VALUE_UNAVAILABLE);
        }
        // Both ends are inclusive. With min 0 and max 10, "10" passes and "11" throws with min and
        // max as arguments, while "abc" has already failed above as an unavailable number.
        if (v.compareTo(min) < 0 || v.compareTo(max) > 0) {
            throw new IoTPException(ErrorCode.NUMBER_VALUE_NOT_BETWEEN_MIN_AND_MAX, min, max);
        }
    }
}
