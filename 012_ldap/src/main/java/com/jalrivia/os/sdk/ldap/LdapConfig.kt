/*
 * Mutable settings that LdapSDK reads to bind and to place user entries.
 */
package com.jalrivia.os.sdk.ldap

data class LdapConfig(
    var url: String = "",
    var baseDC: String = "",
    var nameDN: String = "",
    var password: String = "",
    var timeout: Long = 3000L,
)
