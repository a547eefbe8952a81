package com.welrerel.repository.api

import com.welrerel.repository.model.Endpoint
import com.welrerel.repository.model.config.Config
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

/**
 * getSetting, getEndpoint, getThemes and getConfig return null when nothing is stored.
 */
interface SettingStore {
    fun saveSetting(setting: Setting)
    fun saveEndpoint(endpoint: Endpoint)
    fun getSetting(): Setting?
    fun getEndpoint(): Endpoint?
    fun saveThemes(themes: Themes)
    fun getThemes(): Themes?
    fun <T : Config> saveConfig(config: T)
    /**
     * Null when no value of this config is stored.
     */
    fun <T : Config> getConfig(clazz: Class<T>): T?
}
