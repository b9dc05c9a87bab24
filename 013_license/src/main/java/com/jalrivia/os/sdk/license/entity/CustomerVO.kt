/*
 * Jackson reads customer JSON and skips unknown fields. Missing strings become empty, country
 * becomes CN and isBanned becomes false.
 */
package com.jalrivia.os.sdk.license.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CustomerVO(
    val contactEmail: String = "",
    val contactName: String = "",
    val contactPhone: String = "",
    val country: String = "CN",
    val enterpriseName: String = "",
    val isBanned: Boolean = false
)
