/*
 * Three user categories, each with a Chinese display label in desc.
 */
package com.jalrivia.os.sdk.permission.enums

/**
 * 用户分类
 */
enum class UserClassifyEnum(val desc: String) {
    SUPER_ADMIN("超级管理员"),
    TENANT("租户"),
    APP_USER("应用用户"),
    ;
}
