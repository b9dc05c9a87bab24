/*
 * Two-state enabled/disabled flag; desc holds a Chinese display label.
 */
package com.jalrivia.os.sdk.permission.enums

/**
 * 状态：启用、禁用
 */
enum class StatusEnum(val desc: String) {
    ENABLE("启用"),
    DISABLE("禁用"),
    ;
}
