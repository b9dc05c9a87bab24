/*
 * Holds the default permission service host, the login and status API paths, and two role names.
 */
package com.jalrivia.os.sdk.permission

object Consts {
    const val URL_PERMISSION_DEFAULT = "isc-permission-service"
    const val URL_PATH_LOGIN = "/api/permission/auth/login"
    const val URL_PATH_STATUS = "/api/permission/auth/status"

    const val ADMIN = "管理员"
    const val NORMAL_USER = "普通用户"
}
