package com.jalrivia.os.sdk.registry.entity

/**
 * 注册中心 传入的 DTO
 */
data class RegistryDTO(
    var regKey: String = "",
    var regVal: Any? = null,
    /**
     * 描述
     */
    var desc: String ?= null
)
