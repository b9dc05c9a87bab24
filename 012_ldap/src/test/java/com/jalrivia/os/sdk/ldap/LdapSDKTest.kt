/*
 * Runs LdapSDK against an LdapServer built with port 0, whose real port the URL reads back. It
 * covers one user's full lifecycle, then the cases where calls answer false or null instead of
 * throwing.
 */
package com.jalrivia.os.sdk.ldap

import com.jalrivia.os.sdk.ldap.entity.LdapUser
import com.jalrivia.stubs.platform.LdapServer
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class LdapSDKTest {
    private val people = "ou=people,dc=example,dc=com"
    private val admin = "cn=admin,dc=example,dc=com"
    private val server = LdapServer(0, "dc=example,dc=com", people, admin, "secret")
    private val sdk = LdapSDK {
        url = "ldap://127.0.0.1:${server.port()}"
        // baseDC gets the admin entry and nameDN gets the people branch, with the same names and
        // password the server was built with.
        baseDC = admin
        nameDN = people
        password = "secret"
    }

    @AfterAll
    fun stop() = server.close()

    @Test
    fun userLifecycle() {
        assertTrue(sdk.createUser(LdapUser("alice", "Alice", "alice@example.com", "13800000000", "pw1")))
        val user = sdk.getUser("alice")!!
        assertEquals("Alice", user.userName)
        assertEquals("alice@example.com", user.mail)
        // The stored password reads back hashed with an {SSHA} prefix, not as the plain pw1.
        assertTrue(user.password.startsWith("{SSHA}"))

        assertEquals("alice", sdk.validateUser("alice", "pw1")?.uid)
        // validateUser answers the user on a match and null otherwise, so after the change only
        // pw2 works.
        assertTrue(sdk.updateUserPassword("alice", "pw2"))
        assertNull(sdk.validateUser("alice", "pw1"))
        assertEquals("alice", sdk.validateUser("alice", "pw2")?.uid)

        assertTrue(sdk.updateUserName("alice", "Alice B"))
        assertTrue(sdk.updateUserMobile("alice", "13900000000"))
        assertEquals("Alice B", sdk.getUser("alice")?.userName)
        assertEquals("13900000000", sdk.getUser("alice")?.mobile)

        assertTrue(sdk.deleteUser("alice"))
        assertNull(sdk.getUser("alice"))
    }

    @Test
    fun failuresAnswerFalseOrNull() {
        assertTrue(sdk.createUser(LdapUser("bob", "Bob", "bob@example.com", "1", "pw")))
        // A second create with the same uid answers false. Since bob is never deleted, a rerun on
        // the same server would fail the first create.
        assertFalse(sdk.createUser(LdapUser("bob", "Bob", "bob@example.com", "1", "pw")))
        assertFalse(sdk.updateUserMail("nobody", "x@example.com"))
        assertNull(sdk.validateUser("nobody", "pw"))
        assertNull(sdk.validateUser("bob", "wrong"))
        // an uid with filter characters is matched literally, not as a wildcard
        assertNull(sdk.getUser("b*"))
    }
}
