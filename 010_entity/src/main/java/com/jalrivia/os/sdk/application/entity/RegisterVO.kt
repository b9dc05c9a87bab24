/*
 * Holds the public key returned by registration and drops any other JSON fields.
 */
package com.jalrivia.os.sdk.application.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RegisterVO(val publicKey: String = "")
