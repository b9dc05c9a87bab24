package com.jalrivia.device.common.exception;

/**
 * 未提供凭证信息
 */
public class AuthenticationException extends RuntimeException {
}
