/*
 * Serves the permission and licence endpoints from one JSON HTTP server on a free port. Before
 * each test it logs in as admin through PermissionSDK, whose token LicenseSDK then uses. It checks
 * how LicenseSDK reports a refused licence, a missing token and an unreachable server.
 */
package com.jalrivia.os.sdk.license

import com.jalrivia.os.sdk.core.SDKConfig
import com.jalrivia.os.sdk.permission.PermissionSDK
import com.jalrivia.os.sdk.permission.entity.LoginDTO
import com.jalrivia.stubs.platform.Json
import com.jalrivia.stubs.platform.LicenseServer
import com.jalrivia.stubs.platform.PermissionServer
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.net.ServerSocket

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class LicenseSDKTest {
    private val http = Json.listen(0).also {
        PermissionServer(60).addUser("admin", "admin").register(it)
        LicenseServer().register(it)
        it.start()
    }
    /**
     * One config block builds both SDKs, so both reach the same server.
     */
    private val cfg: SDKConfig.() -> Unit = { host = "127.0.0.1"; port = http.address.port }
    private val sdk = LicenseSDK(cfg)

    @BeforeEach
    fun login() {
        PermissionSDK(cfg).login(LoginDTO("admin", "admin"))
    }

    @AfterAll
    fun stop() = http.stop(0)

    @Test
    fun licenceIsRefused() {
        // With the licence refused, valid answers code 1 with data false.
        val valid = sdk.valid()!!
        assertEquals(1, valid.code)
        assertEquals(false, valid.data)
        val info = sdk.getLicenseInfo()?.data!!
        assertFalse(info.isValid)
        assertFalse(info.hasLic)
        assertEquals(0, sdk.queryDescription(7)?.data)
        assertEquals(listOf(0, 0), sdk.queryDescriptions(1, 2)?.data)
    }

    @Test
    fun noTokenOrNoServer() {
        // Without a token, each call answers code -1; login() then restores the token before the
        // unreachable-server check.
        PermissionSDK(cfg).logout()
        assertEquals(-1, sdk.valid()?.code)
        assertEquals(-1, sdk.getLicenseInfo()?.code)
        login()
        // A ServerSocket opened on port 0 and closed at once leaves a freed port with nothing
        // bound, so the calls answer null.
        val down = LicenseSDK { host = "127.0.0.1"; port = ServerSocket(0).use { it.localPort } }
        assertNull(down.valid())
        assertNull(down.getLicenseInfo())
    }
}
