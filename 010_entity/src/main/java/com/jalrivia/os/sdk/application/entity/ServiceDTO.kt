package com.jalrivia.os.sdk.application.entity

/**
 * 服务信息
 */
data class ServiceDTO(
    var serviceId: String = "", // 服务id
    var servicePath: String = "", // 服务映射路径
    var serviceName: String = "", // 服务名称
    var protocol: String = "http", // 协议 http/https
    var serviceUrl: String = "", // 服务地址
    var excludeUrl: String? = null, // 排除url
)
