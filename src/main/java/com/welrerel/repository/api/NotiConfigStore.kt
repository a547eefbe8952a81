/*
 * Local notification state: a set of string keys with add, remove and lookup, a stored
 * ContentNotiConfig list, and a counter.
 */
package com.welrerel.repository.api

import com.welrerel.repository.model.notification.ContentNotiConfig

interface NotiConfigStore {
    fun setNotiKey(id: String)
    fun setNotiValue(id: String)
    fun setNotiEnabled(contentId: String)
    /**
     * getNotiConfigs returns a non-null list.
     */
    fun saveNotiConfigs(list: List<ContentNotiConfig>)
    /**
     * pnId may be null, unlike the ids taken by setNotiKey and hasNotiKey.
     */
    fun removeNotiKey(pnId: String?)
    fun clearNotiConfigs()
    fun getNotiKey(): String?
    fun getNotiTotal(): Int
    fun getNotiConfigs(): List<ContentNotiConfig>
    fun hasNotiKey(id: String): Boolean
    fun getNotiKeys(): List<String>
    /**
     * Reads the value that setNotiCount writes.
     */
    fun getNotiCount(): Int
    fun setNotiCount(count: Int)
}
