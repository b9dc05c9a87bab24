package com.jalrivia.device.common.validation;

/**
 * 校验分组：新增
 */
public interface ValidateCreate {
}
