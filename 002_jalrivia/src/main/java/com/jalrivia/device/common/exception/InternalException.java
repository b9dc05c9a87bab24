/*
 * Unchecked exception that keeps its message and an optional argument array in package-visible
 * fields, alongside the superclass message.
 */
package com.jalrivia.device.common.exception;

/**
 * 内部警示类 Exception
 *
 */
public class InternalException extends RuntimeException {


    String message;

    Object[] args;

    public InternalException(String message){
        // Message-only construction leaves args null.
        this(message,null);
    }


    public InternalException(String message, Object[] args) {
        super(message);
        this.message = message;
        this.args = args;
    }

}
