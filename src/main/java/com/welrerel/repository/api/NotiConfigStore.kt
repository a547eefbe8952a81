package com.welrerel.repository.api

import com.welrerel.repository.model.notification.ContentNotiConfig

interface NotiConfigStore {
    fun setNotiKey(key: String)
    fun setNotiValue(value: String)
    fun setNotiEnabled(key: String)
    /**
     * Accepts null; getNotiConfigs still returns a non-null list.
     */
    fun saveNotiConfigs(configs: List<ContentNotiConfig>?)
    fun removeNotiKey(key: String)
    fun clearNotiConfigs()
    /**
     * Can return null when no key is set.
     */
    fun getNotiKey(): String?
    fun getNotiTotal(): Int
    fun getNotiConfigs(): List<ContentNotiConfig>
    fun hasNotiKey(key: String): Boolean
    fun getNotiKeys(): List<String>
    fun getNotiCount(): Int
    fun setNotiCount(count: Int)
}
