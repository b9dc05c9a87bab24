/*
 * Jackson reads one JSON record and ignores unknown keys. A missing id or licensed becomes -1, and
 * a missing unit becomes "/".
 */
package com.jalrivia.os.sdk.license.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DescDetailVO (
    val id: Int = -1,
    val description: String = "",
    val licensed: Int = -1,
    val status: String = "",
    val typeName: String = "",
    val unit:String = "/"
)
