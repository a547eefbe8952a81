package com.welrerel.repository.api

import com.welrerel.repository.model.Endpoint
import com.welrerel.repository.model.config.Config
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes
import java.io.IOException

/**
 * fetch and getConfig may fail with IOException. fetchSetting and fetchEndpoint can return null.
 */
interface SettingApi {
    @Throws(IOException::class)
    fun fetchSetting(userSlug: String?, flag: Int?): Setting?

    @Throws(IOException::class)
    fun <T: Config?> getConfig(configClass: Class<T>): T
    @Throws(IOException::class)
    fun fetchEndpoint(team: String?, image: Int?): Endpoint?
    @Throws(IOException::class)
    fun fetchThemes(team: String, image: Int?): Themes
}
