/*
 * Wraps a license service's HTTP endpoints in blocking calls that read the login token from
 * PermissionSDK, send it as a token header and parse a 200 response body with objMapper into a
 * RespDTO. With no stored token a call returns a failure DTO without sending anything, and it
 * returns null when no 200 response with a body arrived. Each async variant runs its blocking twin
 * on a new thread. Protocol, host, port and timeouts all come from the shared SDKConfig.
 */
package com.jalrivia.os.sdk.license

import com.fasterxml.jackson.core.type.TypeReference
import com.jalrivia.kotlin.common.HttpMethod
import com.jalrivia.kotlin.common.http
import com.jalrivia.os.sdk.core.SDKConfig
import com.jalrivia.os.sdk.core.SDKEngine
import com.jalrivia.os.sdk.core.dto.RespDTO
import com.jalrivia.os.sdk.core.json.objMapper
import com.jalrivia.os.sdk.license.entity.LicenseVO
import com.jalrivia.os.sdk.license.entity.QueryDescDTO
import com.jalrivia.os.sdk.permission.PermissionSDK
import kotlin.concurrent.thread

class LicenseSDK(cfg: SDKConfig): SDKEngine(cfg) {

    /**
     * Fills in the service name as host when config.host is empty, before any request URL is built
     * from it.
     */
    init {
        if (config.host == "") {
            config.host = "isc-license-service"
        }
    }

    /**
     * Lets callers configure a fresh SDKConfig in a receiver block instead of building one first.
     */
    constructor(init: SDKConfig.() -> Unit) : this(SDKConfig().apply(init))

    // 校验证书状态
    fun valid(): RespDTO<*>? {
        // An empty token means no login, so the server is never contacted in that case.
        val tk = PermissionSDK.localToken
        if (tk.isEmpty()) {
            return RespDTO.onFail(-1, "没有登录")
        }
        // Set only inside onSuccess and read after http returns; it stays null on a non-200 code,
        // an absent body or a failed request.
        var resp: RespDTO<Any>? = null
        http({
            url = "${config.protocol}://${config.host}:${config.port}/api/core/license/valid"
            method = HttpMethod.GET
            headers["token"] = tk

            connectTimeout = config.requestTimeout
            readTimeout = config.requestTimeout

            onSuccess { responseCode, data, _, _ ->
                if (responseCode == 200 && data != null) {
                    resp = objMapper.readValue(data, object: TypeReference<RespDTO<Any>>() {})
                }
            }

            onFail {
                // Failures are only printed, so the caller gets null rather than an exception.
                println(it)
            }
        })
        return resp
    }

    fun asyncValid(callback: (RespDTO<*>?) -> Unit) {
        // A new thread is started for every call, and the callback runs on that thread, not the
        // caller's.
        thread(block =  {
            val ret = valid()
            callback(ret)
        })
    }

    // 描述查询
    fun queryDescription(id: Int): RespDTO<Int>? {
        val tk = PermissionSDK.localToken
        if (tk.isEmpty()) {
            return RespDTO(-1, "没有登录", -1)
        }
        var resp: RespDTO<Int>? = null
        http({
            url = "${config.protocol}://${config.host}:${config.port}/api/core/license/desc/query"
            method = HttpMethod.POST
            mimeType = "application/json"

            // The single id goes out as a one-element list, the same body shape queryDescriptions
            // sends.
            val query = QueryDescDTO(listOf(id))
            val json = objMapper.writeValueAsString(query)
            data = json

            headers["token"] = tk

            connectTimeout = config.requestTimeout
            readTimeout = config.requestTimeout

            onSuccess { responseCode, data, _, _ ->
                if (responseCode == 200 && data != null) {
                    val ret: RespDTO<List<Int>> = objMapper.readValue(data, object: TypeReference<RespDTO<List<Int>>>() {})
                    // Unwraps the first element of the returned list, so response data [3] yields
                    // onSuccess(3); null data yields onSuccess(-1).
                    resp = RespDTO.onSuccess(ret.data?.first() ?: -1)
                }
            }

            onFail {
                println(it)
            }
        })
        return resp
    }

    fun asyncQueryDescription(id: Int, callback: (RespDTO<Int>?) -> Unit) {
        thread(block =  {
            val ret = queryDescription(id)
            callback(ret)
        })
    }


    fun queryDescriptions(vararg ids: Int): RespDTO<List<Int>>? {
        val tk = PermissionSDK.localToken
        if (tk.isEmpty()) {
            return RespDTO(-1, "没有登录", null)
        }
        var resp: RespDTO<List<Int>>? = null
        http({
            url = "${config.protocol}://${config.host}:${config.port}/api/core/license/desc/query"
            method = HttpMethod.POST
            mimeType = "application/json"

            // The vararg ids keep their argument order in the request list, and the parsed DTO is
            // returned as is rather than unwrapped.
            val query = QueryDescDTO(ids.toList())
            val json = objMapper.writeValueAsString(query)
            data = json

            headers["token"] = tk

            connectTimeout = config.requestTimeout
            readTimeout = config.requestTimeout

            onSuccess { responseCode, data, _, _ ->
                if (responseCode == 200 && data != null) {
                    val ret: RespDTO<List<Int>> = objMapper.readValue(data, object: TypeReference<RespDTO<List<Int>>>() {})
                    resp = ret
                }
            }

            onFail {
                println(it)
            }
        })
        return resp
    }

    fun asyncQueryDescriptions(ids: IntArray, callback: (RespDTO<List<Int>>?) -> Unit) {
        thread(block =  {
            val ret = queryDescriptions(*ids)
            callback(ret)
        })
    }

    fun getLicenseInfo(): RespDTO<LicenseVO>? {
        val tk = PermissionSDK.localToken
        if (tk.isEmpty()) {
            return RespDTO(-1, "没有登录", null)
        }

        var resp: RespDTO<LicenseVO>? = null
        http({
            url = "${config.protocol}://${config.host}:${config.port}/api/core/license/info"
            method = HttpMethod.GET
            headers["token"] = tk

            connectTimeout = config.requestTimeout
            readTimeout = config.requestTimeout

            onSuccess { responseCode, data, _, _ ->
                if (responseCode == 200 && data != null) {
                    // The body is read straight into LicenseVO, so the DTO's data field carries
                    // the license details.
                    resp = objMapper.readValue(data, object: TypeReference<RespDTO<LicenseVO>>() {})
                }
            }

            onFail {
                println(it)
            }
        })
        return resp
    }

    fun asyncGetLicenseInfo(callback: (RespDTO<LicenseVO>?) -> Unit) {
        thread(block =  {
            val ret = getLicenseInfo()
            callback(ret)
        })
    }



}
