/*
 * Jackson reads JSON into two integers, and any field that is missing becomes 0.
 */
package com.jalrivia.os.sdk.license.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ClusterVO(
    val mainnode: Int = 0,
    val subnode: Int = 0
)
