/*
 * Holds shared string constants: config setting names, date and time format patterns, the JSON
 * MIME type and a login error message.
 */
package com.jalrivia.os.sdk.core

object Consts {
    /**
     * Setting names, matched exactly against YAML map keys or appended after the base key and a
     * dot in properties files.
     */
    const val KEY_PROTOCOL = "protocol"
    const val KEY_HOST = "host"
    const val KEY_PORT = "port"
    const val KEY_REQUEST_TIMEOUT = "requestTimeout"
    /**
     * 是否自动管理token
     */
    const val KEY_AUTO_MANAGE_TOKEN = "autoManageToken"
    /**
     * token刷新间隔时间
     */
    const val KEY_TOKEN_REFRESH_INTERVAL = "tokenRefreshInterval"
    const val KEY_SIGN = "sign"

    const val LOCAL_DATE_PATTERN = "yyyy-MM-dd"
    const val LOCAL_TIME_PATTERN = "HH:mm:ss"
    const val LOCAL_DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss"
    const val MIME_TYPE_JSON = "application/json"

    const val ERR_NOT_LOGIN = "没有登录"
}
