/*
 * Describes a text attribute by its maximum length; validateContent requires a length from 1 to
 * 2048, and validateValue checks a value's character count against it.
 */
package com.jalrivia.os.core.entity.json;

import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import lombok.Data;

/**
 * 〈正文类型数据〉
 *
 */
@Data
public class NodeAttributeText implements NodeAttributeContent {
    private static final int MAX_LENGTH = 2048;

    private Integer length;

    @Override
    public void validateContent() throws IoTPException {
        if (length == null) {
            throw new IoTPException(ErrorCode.TEXT_MAX_LENGTH_MUST_NOT_NULL);
        }
        if (length > MAX_LENGTH) {
            throw new IoTPException(ErrorCode.TEXT_MAX_LENGTH_MUST_LT_SPECIFIED, MAX_LENGTH);
        }
        if (length <= 0) {
            throw new IoTPException(ErrorCode.TEXT_LENGTH_MUST_GT_ZERO);
        }
    }

    @Override
    public void validateValue(String value) throws IoTPException {
        // Relies on validateContent having passed so that length is set; with a length of 10, an
        // 11-character string is rejected and null passes.
        if (value != null && value.length() > length) {
            throw new IoTPException(ErrorCode.TEXT_LENGTH_GT_MAX_LENGTH);
        }
    }
}
