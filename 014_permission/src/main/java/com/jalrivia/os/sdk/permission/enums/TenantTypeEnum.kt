/*
 * Built-in tenant kinds; SYSTEM has ordinal 0 and SUPERTENANT has ordinal 1.
 */
package com.jalrivia.os.sdk.permission.enums

/**
 * 租户类型：0.内置普通租户 1.内置平台租户
 */
enum class TenantTypeEnum(val desc: String) {
    SYSTEM("内置普通租户"),
    SUPERTENANT("内置平台租户"),
    ;
}
