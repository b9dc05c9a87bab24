/*
 * A business exception that carries an ErrorCode, passing its message, and optionally its
 * placeholder arguments, up to BusinessException. Both constructors set i18nDesc to null, so
 * getI18nDesc always returns null.
 */
package com.jalrivia.os.brick.exception;

import com.jalrivia.common.exception.BusinessException;

public class IoTPException extends BusinessException {

    /**
     * 异常枚举
     */
    private final ErrorCode error;


    /**
     * 用于格式化arg中的参数
     */
    private final Object[] args;

    /**
     * i18n 描述信息
     */
    private final String i18nDesc;

    /**
     * With no arguments given, args stays null, so getArgs returns null for exceptions built this
     * way.
     */
    public IoTPException(ErrorCode error) {
        super(error.getMessage());
        this.error = error;
        this.args = null;
        this.i18nDesc = null;
    }

    /**
     * The same args go to the parent with the message and are also kept here, so getArgs can hand
     * them back to fill the description's placeholders.
     */
    public IoTPException(ErrorCode error, Object... args) {
        super(error.getMessage(), args);
        this.error = error;
        this.args = args;
        this.i18nDesc = null;
    }

    /**
     * 获取错误代码
     * @return 错误代码
     */
    public ErrorCode getError() {
        return error;
    }

    /**
     * 获取添加在错误描述占位符中的参数
     */
    @Override
    public Object[]  getArgs(){
        return this.args;
    }

    @Override
    public String getI18nDesc() {
        return this.i18nDesc;
    }
}
