/*
 * Provides the lookups behind SDKConfig's loaders, each returning the found text and whether the
 * setting was present.
 */
@file:JvmName("SDKConfigKt")

package com.jalrivia.os.sdk.core

import java.util.Properties

internal fun LinkedHashMap<String, Any>.getVal(key: String): Pair<String?, Boolean> {
    val v = this[key]
    val succ = v != null
    return Pair(v.toString(), succ)
}

/**
 * Missing or non-string entries give (null, false).
 */
internal fun Properties.getVal(baseKey: String, key: String): Pair<String?, Boolean> {
    val v = this["$baseKey.$key"] as? String
    val succ = v != null
    return Pair(v, succ)
}
