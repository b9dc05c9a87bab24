/*
 * Holds the integer ids for a description query, empty by default.
 */
package com.jalrivia.os.sdk.license.entity

data class QueryDescDTO(
    val ids: List<Int> = emptyList()
)
