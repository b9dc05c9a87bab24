/*
 * Describes a boolean node attribute by its labels for 0 and 1; validateContent checks the labels,
 * and validateValue accepts only "0", "1" or null.
 */
package com.jalrivia.os.core.entity.json;

import com.jalrivia.device.common.util.Params;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import lombok.Data;

/**
 * 〈布尔型〉
 *
 */
@Data
public class NodeAttributeBool implements NodeAttributeContent {
    private String comment0;

    private String comment1;

    @Override
    public void validateContent() throws IoTPException {
        // The setters trim labels and turn blank ones to null, so a label of only spaces fails
        // here too.
        if (Params.anyNullOrBlank(comment0, comment1)) {
            throw new IoTPException(ErrorCode.BOOLEAN_DESC_MUST_NOT_NULL);
        }
        if (comment0.equals(comment1)) {
            throw new IoTPException(ErrorCode.BOOLEAN_DESC_HAS_EXISTED);
        }
    }

    @Override
    public void validateValue(String value) throws IoTPException {
        // A null value passes, while "true" or "01" is rejected.
        if (value != null && !"0".equals(value) && !"1".equals(value)) {
            throw new IoTPException(ErrorCode.BOOLEAN_VALUE_UNAVAILABLE);
        }
    }

    public void setComment0(String comment0) {
        this.comment0 = Params.trimToNull(comment0);
    }

    public void setComment1(String comment1) {
        this.comment1 = Params.trimToNull(comment1);
    }
}
