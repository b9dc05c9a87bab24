/*
 * Runs RegistrySDK against one HTTP server that also serves login, logging in as admin before each
 * test. It pins the reply codes: 0 on success, 409 for a duplicate key, 404 for a missing key and
 * -1 without a token. A call answers null when no server is listening.
 */
package com.jalrivia.os.sdk.registry

import com.jalrivia.os.sdk.core.SDKConfig
import com.jalrivia.os.sdk.permission.PermissionSDK
import com.jalrivia.os.sdk.permission.entity.LoginDTO
import com.jalrivia.os.sdk.registry.entity.RegistryDTO
import com.jalrivia.stubs.platform.Json
import com.jalrivia.stubs.platform.PermissionServer
import com.jalrivia.stubs.platform.RegistryServer
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.net.ServerSocket

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class RegistrySDKTest {
    private val http = Json.listen(0).also {
        PermissionServer(60).addUser("admin", "admin").register(it)
        RegistryServer().register(it)
        it.start()
    }
    private val cfg: SDKConfig.() -> Unit = { host = "127.0.0.1"; port = http.address.port }
    private val sdk = RegistrySDK(cfg)

    @BeforeEach
    fun login() {
        PermissionSDK(cfg).login(LoginDTO("admin", "admin"))
    }

    @AfterAll
    fun stop() = http.stop(0)

    @Test
    fun keyValueLifecycle() {
        assertEquals(0, sdk.createRegistry(RegistryDTO("gw.host", "edge-01", "gateway host"))?.code)
        assertEquals(409, sdk.createRegistry(RegistryDTO("gw.host", "x"))?.code)
        assertEquals("edge-01", sdk.queryRegistry("gw.host")?.data)

        assertEquals(0, sdk.updateRegistry(RegistryDTO("gw.host", "edge-02"))?.code)
        // refreshRegistry creates gw.port although it did not exist, and the number reads back as
        // the text "1883".
        assertEquals(0, sdk.refreshRegistry(RegistryDTO("gw.port", 1883))?.code)
        assertEquals("1883", sdk.queryRegistry("gw.port")?.data)

        // Pages count from 1. With size 1, page 1 holds gw.host and page 2 holds gw.port, and
        // total counts both matches for "gw.".
        val page = sdk.queryRegistryInPage("gw.", 1, 1)!!
        assertEquals(2, page.total)
        assertEquals(listOf("gw.host" to "edge-02"), page.data?.map { it.regKey to it.regVal })
        assertEquals("gw.port", sdk.queryRegistryInPage("gw.", 2, 1)?.data?.single()?.regKey)

        assertEquals(0, sdk.deleteRegistry("gw.host")?.code)
        assertEquals(404, sdk.queryRegistry("gw.host")?.code)
        assertEquals(404, sdk.updateRegistry(RegistryDTO("gw.host", "x"))?.code)
    }

    @Test
    fun noTokenOrNoServer() {
        PermissionSDK(cfg).logout()
        assertEquals(-1, sdk.queryRegistry("gw.host")?.code)
        // The page query with its default page arguments also answers -1 without a token.
        assertEquals(-1, sdk.queryRegistryInPage("gw.")?.code)
        login()
        val down = RegistrySDK { host = "127.0.0.1"; port = ServerSocket(0).use { it.localPort } }
        assertNull(down.createRegistry(RegistryDTO("k", "v")))
        assertNull(down.queryRegistryInPage("k"))
    }
}
