/*
 * Mutable login credentials; since every field has a default, Kotlin also generates a no-argument
 * constructor.
 */
package com.jalrivia.os.sdk.permission.entity

data class LoginDTO (
    var loginName: String = "",
    var password: String = ""
)
