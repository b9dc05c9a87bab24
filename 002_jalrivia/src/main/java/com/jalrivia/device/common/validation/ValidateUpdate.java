package com.jalrivia.device.common.validation;

/**
 * 校验分组：修改
 */
public interface ValidateUpdate {
}
