/*
 * Wraps the registry service's HTTP endpoints under /api/kernel/regInfo: create (POST), query
 * (GET), update (PUT), delete (DELETE), refresh (POST to /refresh) and paged query (GET to /page).
 * Every blocking method reads the login token from PermissionSDK and returns a code -1 failure
 * without sending a request when the token is empty. Otherwise it builds the URL from config
 * protocol, host and port, applies requestTimeout, and parses a 200 response body into the
 * response type with objMapper. Each async variant runs its blocking counterpart on a new thread
 * and hands the result, possibly null, to the callback.
 */
package com.jalrivia.os.sdk.registry

import com.fasterxml.jackson.core.type.TypeReference
import com.jalrivia.kotlin.common.HttpMethod
import com.jalrivia.kotlin.common.http
import com.jalrivia.os.sdk.core.SDKConfig
import com.jalrivia.os.sdk.core.SDKEngine
import com.jalrivia.os.sdk.core.dto.PagedRespDTO
import com.jalrivia.os.sdk.core.dto.RespDTO
import com.jalrivia.os.sdk.core.json.objMapper
import com.jalrivia.os.sdk.permission.PermissionSDK
import com.jalrivia.os.sdk.registry.entity.RegistryDTO
import com.jalrivia.os.sdk.registry.entity.RegistryVO
import java.net.URLEncoder
import kotlin.concurrent.thread
import kotlin.jvm.JvmOverloads

class RegistrySDK(cfg: SDKConfig): SDKEngine(cfg) {

    /**
     * Lets Kotlin callers configure with a receiver lambda: a fresh SDKConfig gets the lambda
     * applied before the primary constructor runs.
     */
    constructor(init: (SDKConfig.() -> Unit)): this(SDKConfig().also(init))

    init {
        // Runs after the SDKEngine constructor. Only an empty host is replaced with the default
        // service name, so an explicitly set host is kept.
        if (config.host == "") {
            config.host ="isc-rc-application-service"
        }
    }

    /** 添加注册项 */
    fun createRegistry(req: RegistryDTO): RespDTO<*>? {
        // The token is read on every call rather than cached, so a login made after this SDK was
        // built is used by later requests.
        val tk = PermissionSDK.localToken
        if (tk.isEmpty()) {
            return RespDTO.onFail(-1, "没有登录")
        }

        // Assigned only inside onSuccess. It stays null when the request fails, the status is not
        // 200, or the body is null.
        var resp: RespDTO<*>? = null
        http {
            url = "${config.protocol}://${config.host}:${config.port}/api/kernel/regInfo"
            method = HttpMethod.POST
            this.headers["token"] = tk
            mimeType = "application/json"
            // The DTO is sent as its Jackson JSON form, matching the application/json mime type.
            val s = objMapper.writeValueAsString(req)
            data = s
            // The single requestTimeout value is applied to both connecting and reading.
            config.run {
                connectTimeout = requestTimeout
                readTimeout = requestTimeout
            }
            // Only status 200 with a body is parsed. Any other status leaves resp null without an
            // error code.
            onSuccess { code, text, _, _ ->
                if (code == 200 && text != null) {
                    resp = objMapper.readValue(text, object : TypeReference<RespDTO<*>>() {})
                }
            }
            // Failures are only printed, so the caller sees them as a null return.
            onFail {
                println(it)
            }
        }
        return resp
    }

    /** 添加注册项 */
    fun asyncCreateRegistry(req: RegistryDTO, callback: (RespDTO<*>?) -> Unit) {
        // The callback runs on the worker thread, not the caller's thread. It receives null for
        // the same cases that make createRegistry return null.
        thread {
            val resp = createRegistry(req)
            callback.invoke(resp)
        }
    }

    /** 根据 regKey 查询注册项 */
    fun queryRegistry(regKey: String): RespDTO<String>? {
        val tk = PermissionSDK.localToken
        if (tk.isEmpty()) {
            // Built with the constructor instead of onFail so the failure carries the
            // RespDTO<String> type this method returns.
            return RespDTO(-1, "没有登录", null)
        }

        var resp: RespDTO<String>? = null
        http {
            // regKey is URL-encoded as UTF-8, so "a b&c" becomes "a+b%26c" and cannot split the
            // query string.
            url = "${config.protocol}://${config.host}:${config.port}" +
                    "/api/kernel/regInfo?regKey=${URLEncoder.encode(regKey, "UTF-8")}"
            method = HttpMethod.GET
            this.headers["token"] = tk
            config.run {
                connectTimeout = requestTimeout
                readTimeout = requestTimeout
            }
            onSuccess { code, text, _, _ ->
                if (code == 200 && text != null) {
                    resp = objMapper.readValue(text, object : TypeReference<RespDTO<String>>() {})
                }
            }
            onFail {
                println(it)
            }
        }
        return resp
    }

    /** 根据 regKey 查询注册项 */
    fun asyncQueryRegistry(regKey: String, callback: (RespDTO<String>?) -> Unit) {
        // Same threading as the other async methods: the callback runs on the new thread with the
        // query result or null.
        thread {
            val resp = queryRegistry(regKey)
            callback.invoke(resp)
        }
    }

    /** 更新注册项 */
    fun updateRegistry(req: RegistryDTO): RespDTO<*>? {
        val tk = PermissionSDK.localToken
        if (tk.isEmpty()) {
            return RespDTO.onFail(-1, "没有登录")
        }

        // Same flow as createRegistry, but sent with PUT to the same path.
        var resp: RespDTO<*>? = null
        http {
            url = "${config.protocol}://${config.host}:${config.port}/api/kernel/regInfo"
            method = HttpMethod.PUT
            this.headers["token"] = tk
            mimeType = "application/json"
            val s = objMapper.writeValueAsString(req)
            data = s
            config.run {
                connectTimeout = requestTimeout
                readTimeout = requestTimeout
            }
            onSuccess { code, text, _, _ ->
                if (code == 200 && text != null) {
                    resp = objMapper.readValue(text, object : TypeReference<RespDTO<*>>() {})
                }
            }
            onFail {
                println(it)
            }
        }
        return resp
    }

    /** 更新注册项 */
    fun asyncUpdateRegistry(req: RegistryDTO, callback: (RespDTO<*>?) -> Unit) {
        thread {
            val resp = updateRegistry(req)
            callback.invoke(resp)
        }
    }

    /** 根据条件删除注册项 */
    fun deleteRegistry(regKey: String): RespDTO<*>? {
        val tk = PermissionSDK.localToken
        if (tk.isEmpty()) {
            return RespDTO.onFail(-1, "没有登录")
        }

        // Parsed as RespDTO<String> but returned as RespDTO<*>, so callers of deleteRegistry do
        // not see the String data type.
        var resp: RespDTO<String>? = null
        http {
            url = "${config.protocol}://${config.host}:${config.port}" +
                    "/api/kernel/regInfo?regKey=${URLEncoder.encode(regKey, "UTF-8")}"
            method = HttpMethod.DELETE
            this.headers["token"] = tk
            config.run {
                connectTimeout = requestTimeout
                readTimeout = requestTimeout
            }
            onSuccess { code, text, _, _ ->
                if (code == 200 && text != null) {
                    resp = objMapper.readValue(text, object : TypeReference<RespDTO<String>>() {})
                }
            }
            onFail {
                println(it)
            }
        }
        return resp
    }

    /** 根据条件删除注册项 */
    fun asyncDeleteRegistry(regKey: String, callback: (RespDTO<*>?) -> Unit) {
        thread {
            val resp = deleteRegistry(regKey)
            callback.invoke(resp)
        }
    }

    /** 刷新注册项 */
    fun refreshRegistry(req: RegistryDTO): RespDTO<*>? {
        val tk = PermissionSDK.localToken
        if (tk.isEmpty()) {
            return RespDTO.onFail(-1, "没有登录")
        }

        var resp: RespDTO<*>? = null
        http {
            // Same body and headers as createRegistry, but posted to the /refresh subpath.
            url = "${config.protocol}://${config.host}:${config.port}/api/kernel/regInfo/refresh"
            method = HttpMethod.POST
            this.headers["token"] = tk
            mimeType = "application/json"
            val s = objMapper.writeValueAsString(req)
            data = s
            config.run {
                connectTimeout = requestTimeout
                readTimeout = requestTimeout
            }
            onSuccess { code, text, _, _ ->
                if (code == 200 && text != null) {
                    resp = objMapper.readValue(text, object : TypeReference<RespDTO<*>>() {})
                }
            }
            onFail {
                println(it)
            }
        }
        return resp
    }

    /** 刷新注册项 */
    fun asyncRefreshRegistry(req: RegistryDTO, callback: (RespDTO<*>?) -> Unit) {
        thread {
            val resp = refreshRegistry(req)
            callback.invoke(resp)
        }
    }

    /** 分页查询注册项 */
    @JvmOverloads
    fun queryRegistryInPage(regKey: String, page: Int = 1, pageSize: Int = 20): PagedRespDTO<RegistryVO>? {
        // @JvmOverloads gives Java callers overloads that drop pageSize, or both pageSize and
        // page, using the defaults 1 and 20.
        val tk = PermissionSDK.localToken
        if (tk.isEmpty()) {
            return PagedRespDTO(-1, "没有登录", null)
        }

        var resp: PagedRespDTO<RegistryVO>? = null
        http {
            url = "${config.protocol}://${config.host}:${config.port}" +
                    "/api/kernel/regInfo/page?regKey=${URLEncoder.encode(regKey, "UTF-8")}&page=$page&size=$pageSize"
            method = HttpMethod.GET
            this.headers["token"] = tk
            config.run {
                connectTimeout = requestTimeout
                readTimeout = requestTimeout
            }
            onSuccess { code, text, _, _ ->
                if (code == 200 && text != null) {
                    // The paged wrapper type is parsed with RegistryVO items, unlike the
                    // single-item methods.
                    resp = objMapper.readValue(text, object : TypeReference<PagedRespDTO<RegistryVO>>() {})
                }
            }
            onFail {
                println(it)
            }
        }
        return resp
    }

    /** 分页查询注册项 */
    @JvmOverloads
    fun asyncQueryRegistryInPage(regKey: String, page: Int = 1, pageSize: Int = 20, callback: (PagedRespDTO<RegistryVO>?) -> Unit) {
        // Because callback is the last parameter, Kotlin callers can use trailing-lambda syntax
        // and still omit page and pageSize.
        thread {
            val resp = queryRegistryInPage(regKey, page, pageSize)
            callback.invoke(resp)
        }
    }
}
