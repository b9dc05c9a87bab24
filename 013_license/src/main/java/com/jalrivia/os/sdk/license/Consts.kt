package com.jalrivia.os.sdk.license

/**
 * The paths begin with a slash and hold no host, so each one is appended to a route such as
 * URL_LICENSE_DEFAULT.
 */
object Consts {

    /**
     * 默认路由
     */
    const val URL_LICENSE_DEFAULT = "isc-license-service"

    /**
     * 校验 license 结果
     */
    const val URL_PATH_VALID = "/api/core/license/valid"

    /**
     * 查询 license 的描述信息
     */
    const val URL_PATH_QUERY_DESC = "/api/core/license/desc/query"

    /**
     * 获取 license 概要信息
     */
    const val URL_PATH_INFO = "/api/core/license/info"
}
