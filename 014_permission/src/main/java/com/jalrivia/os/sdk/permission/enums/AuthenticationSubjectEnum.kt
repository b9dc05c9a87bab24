/*
 * Kinds of subject being authenticated: a human user or an application service.
 */
package com.jalrivia.os.sdk.permission.enums

/**
 * 认证对象枚举（用户类型）
 */
enum class AuthenticationSubjectEnum(val desc: String) {
    USER("普通用户"),
    APPLICATION("应用服务")
    ;
}
