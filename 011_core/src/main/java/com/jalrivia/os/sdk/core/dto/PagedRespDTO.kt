package com.jalrivia.os.sdk.core.dto

/**
 * Reply envelope of a paged query: data holds one page, total counts all matches.
 */
data class PagedRespDTO<T>(val code: Int = 0, val message: String = "", val data: List<T>? = null, val total: Long = 0)
