package com.jalrivia.device.common.exception;

/**
 * 未鉴权
 */
public class AuthorizationException extends RuntimeException {
}
