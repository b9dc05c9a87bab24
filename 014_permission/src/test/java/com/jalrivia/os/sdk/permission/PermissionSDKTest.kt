/*
 * Checks PermissionSDK's login, status and logout against one HTTP server on a free port with an
 * admin user. The focus is PermissionSDK.localToken, a value shared by every SDK instance. It is
 * set on login, and cleared on logout, on a refused login and on a failed status call. It is kept
 * alive while autoManageToken is on.
 */
package com.jalrivia.os.sdk.permission

import com.jalrivia.os.sdk.permission.entity.LoginDTO
import com.jalrivia.stubs.platform.Json
import com.jalrivia.stubs.platform.PermissionServer
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.net.ServerSocket

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class PermissionSDKTest {
    private val server = PermissionServer(60).addUser("admin", "admin")
    private val http = Json.listen(0).also { server.register(it); it.start() }

    /**
     * Each call builds a new client, and the port argument can point it at a port with no server.
     */
    private fun sdk(auto: Boolean = false, port: Int = http.address.port) = PermissionSDK {
        host = "127.0.0.1"
        this.port = port
        autoManageToken = auto
    }

    @AfterAll
    fun stop() = http.stop(0)

    @Test
    fun loginStatusLogout() {
        val sdk = sdk()
        val vo = sdk.login(LoginDTO("admin", "admin"))?.data!!
        assertEquals("admin", vo.loginName)
        assertNotNull(vo.tokenExpiredTime)
        // A successful login stores its token in localToken, and statusToken() reports that same
        // token.
        assertEquals(vo.token, PermissionSDK.localToken)
        assertEquals(vo.token, sdk.statusToken())
        sdk.logout()
        assertEquals("", PermissionSDK.localToken)
        assertNull(sdk.status())
    }

    @Test
    fun refusedLoginAndDeadTokenLeaveNoToken() {
        val sdk = sdk()
        val resp = sdk.login(LoginDTO("admin", "wrong"))!!
        assertEquals(401, resp.code)
        assertEquals("", PermissionSDK.localToken)
        // An unknown token answers null rather than an error reply.
        assertNull(sdk.statusToken("no-such-token"))
    }

    @Test
    fun serverDownGivesNullAndClearsToken() {
        sdk().login(LoginDTO("admin", "admin"))
        assertTrue(PermissionSDK.localToken.isNotEmpty())
        // The down client's failed status call also clears the token that the working client
        // stored, because the token is shared.
        val down = sdk(port = ServerSocket(0).use { it.localPort })
        assertNull(down.status())
        assertEquals("", PermissionSDK.localToken)
        assertNull(down.login(LoginDTO("admin", "admin")))
    }

    @Test
    fun autoManagedTokenIsKeptAlive() {
        val sdk = sdk(auto = true)
        val token = sdk.login(LoginDTO("admin", "admin"))?.data?.token
        val before = server.statusCalls()
        val deadline = System.currentTimeMillis() + 20_000
        // Polls every 100 ms for up to 20 seconds until the server counts a new status call. The
        // token must be unchanged afterwards.
        while (server.statusCalls() == before && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
        }
        assertTrue(server.statusCalls() > before)
        assertEquals(token, PermissionSDK.localToken)
        sdk.logout()
    }
}
