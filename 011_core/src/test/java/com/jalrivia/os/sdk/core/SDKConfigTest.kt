/*
 * Checks that SDKConfig fills its fields from a YAML or a properties file. Only keys under a
 * dotted prefix are taken, and every other field keeps its default.
 */
package com.jalrivia.os.sdk.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class SDKConfigTest {
    @TempDir
    lateinit var dir: File

    @Test
    fun loadsYamlAndProperties() {
        val yaml = File(dir, "sdk.yaml").apply {
            // The port is quoted, so the loader must turn the text "9500" into the Int 9500.
            writeText("examples:\n  http:\n    host: 127.0.0.1\n    port: \"9500\"\n    autoManageToken: true\n")
        }
        val fromYaml = SDKConfig().apply { loadFromYaml(yaml, "examples.http") }
        assertEquals(SDKConfig(host = "127.0.0.1", port = 9500, autoManageToken = true), fromYaml)

        val props = File(dir, "sdk.properties").apply {
            writeText("examples.http.protocol = https\nexamples.http.requestTimeout = 800\nother.port = 1\n")
        }
        val fromProps = SDKConfig().apply { loadFromProperties(props, "examples.http") }
        assertEquals(SDKConfig(protocol = "https", requestTimeout = 800), fromProps)

        // A prefix that names no YAML node throws NullPointerException.
        assertThrows(NullPointerException::class.java) { SDKConfig().loadFromYaml(yaml, "examples.missing") }
    }
}
