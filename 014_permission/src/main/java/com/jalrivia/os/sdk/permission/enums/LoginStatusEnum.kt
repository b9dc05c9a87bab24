/*
 * Flags whether a user is logging in for the first time.
 */
package com.jalrivia.os.sdk.permission.enums

/**
 * 用户登录标识枚举
 */
enum class LoginStatusEnum(val desc: String) {
    FIRST_LOGIN("首次登录"),
    LOGGED_IN("已登录过")
    ;
}
