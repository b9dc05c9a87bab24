/*
 * Contract for error types that expose a numeric code together with its message.
 */
package com.jalrivia.device.common.exception;

public interface BaseErrorCode {

    int getCode();

    String getMessage();
}
