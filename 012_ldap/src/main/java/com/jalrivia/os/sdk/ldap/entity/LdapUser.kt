/*
 * Carries one LDAP user's attributes as strings, each defaulting to empty.
 */
package com.jalrivia.os.sdk.ldap.entity

/**
 * JvmOverloads gives Java callers constructors that take only the leading arguments.
 */
data class LdapUser @JvmOverloads constructor(
    val uid: String = "",
    var userName: String = "",
    var mail: String = "",
    var mobile: String = "",
    var password: String = "",
    val gidNumber: String = "",
    val uidNumber: String = ""
)
