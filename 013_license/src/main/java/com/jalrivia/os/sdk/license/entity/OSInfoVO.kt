/*
 * Describes the device and operating system tied to a license, with every field a string.
 */
package com.jalrivia.os.sdk.license.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Extra JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class OSInfoVO(
    val deviceId: String = "",
    val osId: String = "",
    val osName: String = "",
    val osVersion: String = "",
    val uname: String = ""
)
