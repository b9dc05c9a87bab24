/*
 * Builds reply envelopes: onFail gives null data typed Any, and onSuccess gives code 0 with an
 * empty message.
 */
package com.jalrivia.os.sdk.core.dto

/**
 * Server reply envelope; code 0 is success.
 */
data class RespDTO<T>(val code: Int = 0, val message: String = "", val data: T? = null) {
    companion object {
        fun onFail(code: Int, message: String) = RespDTO<Any>(code, message, null)

        fun <T> onSuccess(data: T) = RespDTO(0, "", data)
    }
}
