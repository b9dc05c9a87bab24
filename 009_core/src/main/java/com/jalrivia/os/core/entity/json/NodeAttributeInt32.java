package com.jalrivia.os.core.entity.json;

import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import lombok.Data;

/**
 * 〈整数型〉
 */
@Data
public class NodeAttributeInt32 implements NodeAttributeContent {
    private Integer min;

    private Integer max;

    private String unit;

    @Override
    public void validateContent() throws IoTPException {
        if (min == null || max == null) {
            throw new IoTPException(ErrorCode.NUMBER_MAX_MIN_MUST_NOT_NULL);
        }
        if (min > max) {
            throw new IoTPException(ErrorCode.NUMBER_MAX_MUST_GT_MIN);
        }
        if (unit != null && unit.length() > NUMBER_UNIT_MAX_LENGTH) {
            throw new IoTPException(ErrorCode.NUMBER_UNIT_LENGTH_TOO_LONG, NUMBER_UNIT_MAX_LENGTH);
        }
    }

    @Override
    public void validateValue(String value) throws IoTPException {
        if (value == null) {
            return;
        }
        int v;
        try {
            v = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IoTPException(ErrorCode.NUMBER_VALUE_UNAVAILABLE);
        }
        if (v < min || v > max) {
            throw new IoTPException(ErrorCode.NUMBER_VALUE_NOT_BETWEEN_MIN_AND_MAX, min, max);
        }
    }
}
