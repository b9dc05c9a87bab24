package com.jalrivia.os.sdk.registry.example

import com.jalrivia.os.sdk.core.SDKConfig
import com.jalrivia.os.sdk.ldap.LdapSDK
import com.jalrivia.os.sdk.ldap.entity.LdapUser
import com.jalrivia.os.sdk.license.LicenseSDK
import com.jalrivia.os.sdk.permission.PermissionSDK
import com.jalrivia.os.sdk.permission.entity.LoginDTO
import com.jalrivia.os.sdk.registry.RegistrySDK
import com.jalrivia.os.sdk.registry.entity.RegistryDTO

/**
 * Example: the README's calls of the Kotlin SDKs against the stand-ins of stubs/platform-servers
 * (PlatformServers): logs in as admin/admin, reads the licence, creates and queries a registry entry,
 * creates an LDAP user and validates its password. Args: host, HTTP port, LDAP port (default
 * 127.0.0.1 38080 1389). The README section "010_entity … 015_registry" gives the command.
 */
object SDKExample {

    @JvmStatic
    fun main(args: Array<String>) {
        val server = args.getOrElse(0) { "127.0.0.1" }
        val cfg: SDKConfig.() -> Unit = { host = server; port = args.getOrElse(1) { "38080" }.toInt() }
        println("login token: " + PermissionSDK(cfg).login(LoginDTO("admin", "admin"))?.data?.token)
        println("licence isValid: " + LicenseSDK(cfg).getLicenseInfo()?.data?.isValid)
        val registry = RegistrySDK(cfg)
        println("registry create gw.host: code " + registry.createRegistry(RegistryDTO("gw.host", "edge-01"))?.code)
        println("registry query gw.host: " + registry.queryRegistry("gw.host")?.data)
        val ldap = LdapSDK {
            url = "ldap://$server:${args.getOrElse(2) { "1389" }}"
            baseDC = "cn=admin,dc=example,dc=com"; password = "secret"
            nameDN = "ou=people,dc=example,dc=com"
        }
        println("ldap create alice: " + ldap.createUser(LdapUser("alice", "Alice", "alice@example.com", "13800000000", "pw")))
        println("ldap validate alice: " + (ldap.validateUser("alice", "pw") != null))
    }
}
