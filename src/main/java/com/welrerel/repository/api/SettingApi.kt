package com.welrerel.repository.api

import com.welrerel.repository.model.Endpoint
import com.welrerel.repository.model.config.Config
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes
import java.io.IOException

/**
 * fetch and getConfig may fail with IOException; getConfig returns null for a config the server does not carry.
 */
interface SettingApi {
    @Throws(IOException::class)
    fun fetchSetting(session: String?, remoteVersion: Int?): Setting

    @Throws(IOException::class)
    fun <T : Config> getConfig(clazz: Class<T>): T?
    @Throws(IOException::class)
    fun fetchEndpoint(session: String?, remoteVersion: Int?): Endpoint
    @Throws(IOException::class)
    fun fetchThemes(session: String?, remoteVersion: Int?): Themes
}
