/*
 * Business exception that carries an ErrorCode and its arguments, hands both to BaseException, and
 * keeps them in fields exposed through Lombok getters.
 */
package com.jalrivia.os.driver.core.exception;

import com.jalrivia.device.common.exception.BaseException;

import lombok.Getter;

/**
 * 业务异常定义
 * {@link ErrorCode}
 */
@Getter
public class IoTPException extends BaseException {


    private final ErrorCode error;
    private final Object[] args;


    public IoTPException(ErrorCode error) {
        // Passes a one-element array holding null, not an empty array, so args has length 1 after
        // this constructor.
        this(error, new Object[]{null});
    }

    public IoTPException(ErrorCode error, Object... args) {
        super(error, args);
        this.error = error;
        this.args = args;
    }

}
