/*
 * Holds the login result for a user or other authenticated subject, with its token, identity,
 * roles and app and tenant whitelists, plus checks built on those fields. Jackson ignores unknown
 * properties and every field has a default, so a partial payload still maps. Each access check
 * reads a whitelist's enable flag before its set.
 */
package com.jalrivia.os.sdk.permission.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.jalrivia.os.sdk.permission.enums.AuthenticationSubjectEnum
import com.jalrivia.os.sdk.permission.enums.LoginStatusEnum
import com.jalrivia.os.sdk.permission.enums.StatusEnum
import com.jalrivia.os.sdk.permission.enums.TenantTypeEnum
import com.jalrivia.os.sdk.permission.enums.UserClassifyEnum

import java.time.LocalDateTime

@JsonIgnoreProperties(ignoreUnknown = true)
data class LoginVO (
        val token: String = "",
        val userId: String = "",
        val loginName: String = "",
        val nickname: String = "",
        val picture: String = "",
        val phone: String = "",
        val email: String = "",
        val status: StatusEnum = StatusEnum.DISABLE,
        val userType: String = "",
        val loginStatus: LoginStatusEnum = LoginStatusEnum.FIRST_LOGIN,
        val creator: String = "",
        val tenantId: String = "",
        val colKeyVal: MutableMap<String, String> = mutableMapOf(),
        val role: MutableList<String> = mutableListOf(),
        val roleId: MutableList<String>? = mutableListOf(),
        val permission: MutableList<String> = mutableListOf(),
        val app: MutableList<String> = mutableListOf(),
        val rental: MutableList<String> = mutableListOf(),
        val classify: UserClassifyEnum = UserClassifyEnum.TENANT,
        val createdAt: LocalDateTime? = null,
        val updatedAt: LocalDateTime? = null,
        val tokenExpiredTime: LocalDateTime? = null,
        val subjectType: AuthenticationSubjectEnum = AuthenticationSubjectEnum.USER,

        // 是否有应用/租户访问控制
        val enableAppAccessWhiteList: Boolean = false,
        val appAccessWhiteList: MutableSet<String>? = mutableSetOf(),
        val enableTenantAccessWhiteList: Boolean = false,
        val tenantAccessWhiteList: MutableSet<String>? = mutableSetOf(),
        val mainRentalId: String = ""
) {
    /**
     * Compares tenantId with the string form of SUPERTENANT, ignoring case on both sides.
     */
    fun isSuperAdmin(): Boolean {
        return (TenantTypeEnum.SUPERTENANT.toString().lowercase() == tenantId.lowercase())
    }

    /**
     * Needs an exact match of that role name in role; roleId is not consulted.
     */
    fun isAdmin(): Boolean {
        return role.isNotEmpty() && role.contains("管理员")
    }

    fun isAuthedApp(appCode: String): Boolean {
        // An empty appCode passes even when the app whitelist is enabled.
        if (appCode.isEmpty()) {
            return true
        }
        return if (!enableAppAccessWhiteList) {
            true
        } else {
            // Once the whitelist is enabled, a null set denies every app code.
            appAccessWhiteList?.contains(appCode) ?: false
        }
    }

    /**
     * The parameter shadows the tenantId property, so this checks the given tenant rather than the
     * user's own.
     */
    fun isAuthedTenant(tenantId: String): Boolean {
        return if (!enableTenantAccessWhiteList) {
            true
        } else if (tenantId.isEmpty()) {
            false
        } else {
            tenantAccessWhiteList?.contains(tenantId) ?: false
        }
    }
}
