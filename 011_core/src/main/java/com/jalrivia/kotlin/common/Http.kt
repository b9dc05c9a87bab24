/*
 * A small blocking HTTP client: http { ... } fills an HttpReq with its url, method, headers, body
 * and timeouts, then runs it at once on HttpURLConnection. Results reach the caller only through
 * the onSuccess and onFail callbacks, and http itself returns Unit.
 */
package com.jalrivia.kotlin.common

import java.net.HttpURLConnection
import java.net.URL

enum class HttpMethod { GET, POST, PUT, DELETE }

/**
 * One blocking call: any reply, whatever its status, goes to onSuccess(status, body or null when empty,
 * headers, raw body) before [http] returns; a call that throws (no connection, timeout, or onSuccess
 * itself) goes to onFail instead.
 */
class HttpReq {
    var url: String = ""
    var method: HttpMethod = HttpMethod.GET
    val headers: MutableMap<String, String> = mutableMapOf()
    var mimeType: String = "application/json"
    var data: String? = null
    /**
     * Both timeouts are in milliseconds, and execute narrows them to Int.
     */
    var connectTimeout: Long = 5000
    var readTimeout: Long = 5000
    private var success: ((Int, String?, Map<String?, List<String>>, ByteArray) -> Unit)? = null
    private var fail: ((Throwable) -> Unit)? = null

    fun onSuccess(cb: (Int, String?, Map<String?, List<String>>, ByteArray) -> Unit) {
        success = cb
    }

    fun onFail(cb: (Throwable) -> Unit) {
        fail = cb
    }

    /**
     * Each run opens a new connection and disconnects it in finally, even when a callback throws.
     * When a callback is not set, that outcome is skipped.
     */
    internal fun execute() {
        try {
            val conn = URL(url).openConnection() as HttpURLConnection
            try {
                conn.requestMethod = method.name
                conn.connectTimeout = connectTimeout.toInt()
                conn.readTimeout = readTimeout.toInt()
                headers.forEach { (k, v) -> conn.setRequestProperty(k, v) }
                // A body is sent only when data is non-null. Its Content-Type is set after the
                // custom headers, so it replaces any Content-Type given in headers.
                data?.let { body ->
                    conn.doOutput = true
                    conn.setRequestProperty("Content-Type", "$mimeType;charset=UTF-8")
                    conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                }
                val code = conn.responseCode
                // A status of 400 or more is read from errorStream, which can be null. A missing
                // stream gives an empty array, so text is null.
                val bytes = (if (code >= 400) conn.errorStream else conn.inputStream)?.use { it.readBytes() } ?: ByteArray(0)
                val text = if (bytes.isEmpty()) null else String(bytes, Charsets.UTF_8)
                success?.invoke(code, text, conn.headerFields, bytes)
            } finally {
                conn.disconnect()
            }
        } catch (e: Exception) {
            fail?.invoke(e)
        }
    }
}

/**
 * apply runs the caller's block on a new HttpReq before execute, so every setting and callback
 * must be made inside that block.
 */
fun http(init: HttpReq.() -> Unit) = HttpReq().apply(init).execute()
