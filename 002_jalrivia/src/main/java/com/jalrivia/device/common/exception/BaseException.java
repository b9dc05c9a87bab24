package com.jalrivia.device.common.exception;

import java.text.MessageFormat;

/**
 * 带错误码的业务异常，消息由错误码的模板和参数格式化而来
 */
public class BaseException extends RuntimeException {

    public BaseException(BaseErrorCode errorCode, Object... args) {
        super(args == null ? errorCode.getMessage() : MessageFormat.format(errorCode.getMessage(), args));
    }
}
