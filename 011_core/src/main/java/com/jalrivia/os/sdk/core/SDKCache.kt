/*
 * Wraps a Guava cache keyed by String whose entries expire the given number of milliseconds after
 * their last write.
 */
package com.jalrivia.os.sdk.core

import com.google.common.cache.Cache
import com.google.common.cache.CacheBuilder
import java.util.concurrent.TimeUnit

class SDKCache<T : Any>(expires: Long) {
    private val cache: Cache<String, T> = CacheBuilder.newBuilder()
            .expireAfterWrite(expires, TimeUnit.MILLISECONDS)
            .build<String, T>()

    /**
     * On a miss, runs block and stores its result; a null result is returned but not cached, so
     * block runs again on the next lookup of that key.
     */
    fun get(key: String, block: () -> T?): T? {
        var vGet = cache.getIfPresent(key)
        if (vGet == null) {
            val vSet = block()
            if (vSet != null) {
                cache.put(key, vSet)
            }
            vGet = vSet
        }
        return vGet
    }

    fun get(key: String): T? {
        return cache.getIfPresent(key)
    }

    /**
     * Absent or expired keys are skipped, so the list may be shorter than keys.
     */
    fun getList(vararg keys: String): List<T> {
        val allPresent = cache.getAllPresent(keys.toList())
        return allPresent.entries.map { it.value }
    }

    fun set(key: String, value: T){
        cache.put(key, value)
    }

    fun delete(key: String){
        cache.invalidate(key)
    }

    fun clear() {
        cache.invalidateAll()
    }
}
