package com.welrerel.repository.api

import com.welrerel.repository.model.Endpoint
import com.welrerel.repository.model.config.Config
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

/**
 * Every save method except saveConfig is declared to accept null. getSetting, getEndpoint and
 * getThemes can return null.
 */
interface SettingStore {
    fun saveSetting(setting: Setting?)
    fun saveEndpoint(endpoint: Endpoint?)
    fun getSetting(): Setting?
    fun getEndpoint(): Endpoint?
    fun saveThemes(themes: Themes?)
    fun getThemes(): Themes?
    fun <T: Config?> saveConfig(config: T)
    /**
     * T may be a nullable Config type, so the result may be null.
     */
    fun <T: Config?> getConfig(configClass: Class<T>): T
}
