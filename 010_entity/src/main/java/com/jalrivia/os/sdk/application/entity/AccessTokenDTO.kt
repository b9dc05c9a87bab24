package com.jalrivia.os.sdk.application.entity

/**
 * @description 令牌实体类
 */
data class AccessTokenDTO(var publicKey: String = "",
                          var refresh: Boolean = false)
