/*
 * Wraps another SettingStore and forwards every call to it. The one exception is getSetting, which
 * filters the share flags through ShareSettingResolver against installed apps. Because filtering
 * happens only on read, the stored setting keeps the unfiltered flags. Saving back a setting that
 * came from getSetting stores the filtered flags instead.
 */
package com.welrerel.data.settings

import android.content.Context
import com.welrerel.repository.api.SettingStore
import com.welrerel.repository.model.Endpoint
import com.welrerel.repository.model.config.Config
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class SharingLocalRepository(
        _Context: Context,
        _DataSource: SettingStore
) : SettingStore {

    private val context: Context = _Context
    private val localSource: SettingStore = _DataSource

    override fun getSetting(): Setting? {
        val localSetting = localSource.getSetting()
        // A missing setting is passed through as null, so nothing is checked against installed
        // apps.
        return if (localSetting != null) {
            val shareSetting = ShareSettingResolver.filterShareSetting(context, localSetting.shareSetting)
            localSetting.withShareSetting(shareSetting)
        } else {
            localSetting
        }
    }

    override fun saveSetting(setting: Setting) {
        // Stores the setting exactly as given, without filtering.
        localSource.saveSetting(setting)
    }

    override fun getEndpoint(): Endpoint? {
        return localSource.getEndpoint()
    }

    override fun saveEndpoint(endpoint: Endpoint) {
        localSource.saveEndpoint(endpoint)
    }

    override fun <T : Config> getConfig(clazz: Class<T>): T? {
        return localSource.getConfig(clazz)
    }

    override fun <T : Config> saveConfig(config: T) {
        localSource.saveConfig(config)
    }

    override fun getThemes(): Themes? {
        return localSource.getThemes()
    }

    override fun saveThemes(themes: Themes) {
        localSource.saveThemes(themes)
    }

}
