package com.jalrivia.os.sdk.registry

/**
 * Paths start with a slash, so they are appended directly to a base address.
 */
object Consts {

    /**
     * 上游 注册中心URL
     */
    const val URL_REGISTRY_DEFAULT = "isc-rc-application-service"
    /**
     * 注册中心 路径
     */
    const val URL_PATH_REGISTRY = "/api/kernel/regInfo"

    /**
     * 注册中心 刷新路径
     */
    const val URL_PATH_REFRESH_REGISTRY = "/api/kernel/regInfo/refresh"

    /**
     * 注册中心 分页路径
     */
    const val URL_PATH_PAGED = "/api/kernel/regInfo/page"

}
