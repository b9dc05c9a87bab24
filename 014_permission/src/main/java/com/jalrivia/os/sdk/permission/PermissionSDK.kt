/*
 * Wraps the permission service's login and status endpoints as blocking calls, each with a
 * thread-based async variant that passes the result to a callback. Login posts JSON, parses the
 * reply and stores its token in the shared companion field localToken. Status sends a token header
 * and then refreshes or clears that field. With autoManageToken on, login starts a timer that
 * calls status every 5 seconds to keep the token alive, and logout stops the timer and clears the
 * token.
 */
package com.jalrivia.os.sdk.permission

import com.fasterxml.jackson.core.type.TypeReference
import com.jalrivia.kotlin.common.HttpMethod
import com.jalrivia.kotlin.common.http
import com.jalrivia.os.sdk.core.SDKConfig
import com.jalrivia.os.sdk.core.SDKEngine
import com.jalrivia.os.sdk.core.dto.RespDTO
import com.jalrivia.os.sdk.core.json.objMapper
import com.jalrivia.os.sdk.permission.Consts.URL_PATH_LOGIN
import com.jalrivia.os.sdk.permission.Consts.URL_PATH_STATUS
import com.jalrivia.os.sdk.permission.Consts.URL_PERMISSION_DEFAULT
import com.jalrivia.os.sdk.permission.entity.LoginDTO
import com.jalrivia.os.sdk.permission.entity.LoginVO
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.thread
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * 权限服务SDK
 * 用于调用系统权限能力，功能如下：
 *
 * - 模拟登录
 */
class PermissionSDK(cfg: SDKConfig): SDKEngine(cfg) {
    /**
     * Runs after the base constructor, so an empty host is replaced by the default service name
     * before any URL is built.
     */
    init {
        if (this.config.host == "") {
            this.config.host = URL_PERMISSION_DEFAULT
        }
    }

    /**
     * Lets callers configure inline by applying the block to a fresh SDKConfig and passing it to
     * the primary constructor.
     */
    constructor(init: SDKConfig.() -> Unit) : this(SDKConfig().apply(init))

    // 定时令牌保活
    private lateinit var timerToken: Timer
    private lateinit var timerTokenTask: TimerTask


    /**
     * 登录触发
     * 如果配置[config.autoManageToken]为真，则会触发令牌自动保活机制
     *
     * @param req 登录的必要信息DTO
     * @return 登录的结果包装类
     * @see LoginVO
     */
    fun login(req: LoginDTO): RespDTO<LoginVO>? {
        // Stays null unless onSuccess sees a 200 response with a body, so transport errors and
        // other status codes yield null.
        var resp: RespDTO<LoginVO>? = null

        http {
            url = this@PermissionSDK.config.protocol + "://" + this@PermissionSDK.config.host + ":" + this@PermissionSDK.config.port + URL_PATH_LOGIN
            method = HttpMethod.POST
            data = objMapper.writeValueAsString(req)
            mimeType = "application/json"
            connectTimeout = this@PermissionSDK.config.requestTimeout
            readTimeout = this@PermissionSDK.config.requestTimeout

            onSuccess { code, text, _, _ ->
                if (code == 200 && text != null) {
                    resp = objMapper.readValue(text, object : TypeReference<RespDTO<LoginVO>>() {})
                    // 获取系统上下文令牌
                    val tk = resp?.data?.token ?: ""
                    localToken = tk

                    if (this@PermissionSDK.config.autoManageToken) {
                        // Each successful login restarts the keep-alive timer rather than adding a
                        // second one.
                        this@PermissionSDK.startTokenTimer()
                    }
                }
            }

            onFail { e ->
                localToken = ""
                println(e)
            }
        }

        return resp
    }

    /**
     * 异步方式触发登录
     * @see login
     */
    fun asyncLogin(req: LoginDTO, callback: (RespDTO<LoginVO>?) -> Unit) {
        thread {
            callback(login(req))
        }
    }

    /**
     * 触发登出，清除状态
     */
    fun logout() {
        if (config.autoManageToken) {
            this@PermissionSDK.stopTokenTimer()
        }
        localToken = ""
    }

    /**
     * 查询登录用户状态
     * @param token 如果不传，则获取当前SDK内维护的最近一次登录令牌
     * @return 登录的用户信息，如果登录已过期，则返回null
     */
    @JvmOverloads
    fun status(token: String = "") : RespDTO<LoginVO>? {
        // An empty argument means the token stored by the last login or refresh.
        val tk = if (token == "") {
            localToken
        } else {
            token
        }

        // With no token there is nothing to check, so no request is sent.
        if (tk == "") return null

        var resp: RespDTO<LoginVO>? = null
        http {
            url = this@PermissionSDK.config.protocol + "://" + this@PermissionSDK.config.host + ":" + this@PermissionSDK.config.port + URL_PATH_STATUS
            method = HttpMethod.GET
            this.headers["token"] = tk
            connectTimeout = this@PermissionSDK.config.requestTimeout
            readTimeout = this@PermissionSDK.config.requestTimeout

            onSuccess { code, text, _, _ ->
                if (code == 200 && text != null) {
                    resp = objMapper.readValue(text, object : TypeReference<RespDTO<LoginVO>>() {})
                    // 更新令牌
                    if (token == "" || token == localToken) {
                        localToken = resp?.data?.token ?: ""
                    }
                }
            }

            onFail { e ->
                if (token == "" || token == localToken) {
                    localToken = ""
                }
                println(e)
            }
        }

        return resp
    }

    /**
     * 异步方式查询登录用户状态
     * @see status
     */
    @JvmOverloads
    fun asyncStatus(token: String = "", callback: (RespDTO<LoginVO>?) -> Unit) {
        thread {
            callback(status(token))
        }
    }

    /**
     * 查询登录token
     * @param token 如果不传，则获取当前SDK内维护的最近一次登录令牌
     * @return 如果登录已过期，则返回null，否则返回令牌
     */
    @JvmOverloads
    fun statusToken(token: String = "") : String? {
        // Null when status returns null or its response carries no data.
        return status(token)?.data?.token
    }

    /**
     * 异步方式查询登录token
     * @see statusToken
     */
    @JvmOverloads
    fun asyncStatusToken(token: String = "", callback: (String?) -> Unit) {
        thread {
            callback(statusToken(token))
        }
    }

    // 创建令牌自动管理任务，
    private fun createTokenTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                // Errors are swallowed because an exception escaping run() would end the Timer
                // thread and halt all later polls.
                try {
                    this@PermissionSDK.status()
                } catch (e: Throwable) {
                    // do nothing
                }
            }
        }
    }

    // 开启令牌自动管理功能，固定 5 秒 调用一次令牌状态查询
    internal fun startTokenTimer() {
        // A Timer cannot be reused after cancel, so a restart cancels the old timer and builds a
        // new one.
        if (!::timerToken.isInitialized) {
            timerToken = Timer()
        } else {
            stopTokenTimer()
            timerToken = Timer()
        }

        timerTokenTask = createTokenTask()
        // The first check runs 5000 ms after login, then every 5000 ms.
        this.timerToken.schedule(timerTokenTask, 5000, 5000)
    }

    private fun stopTokenTimer() {
        // Guards the lateinit fields, which stay unset until the first startTokenTimer call.
        if (::timerToken.isInitialized) {
            try {
                timerTokenTask.cancel()
            } catch (e: Throwable) {
                // do nothing
            }

            try {
                timerToken.cancel()
                timerToken.purge()
            } catch (e: Throwable) {
                // do nothing
            }
        }
    }

    companion object {
        /**
         * 存放登陆的令牌token，供全局使用。
         */
        @JvmStatic
        var localToken: String = ""
            /**
             * Readable from Java as a static member, but only this class can write it.
             */
            private set
    }
}
