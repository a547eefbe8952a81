/*
 * Wraps a SettingApi and forwards every call to it. Only fetchSetting changes the result: it
 * filters the fetched share flags against installed apps through ShareSettingResolver. IOException
 * is declared on each method so Java callers must handle failures from the wrapped source.
 */
package com.welrerel.data.settings

import android.content.Context
import com.welrerel.repository.api.SettingApi
import com.welrerel.repository.model.Endpoint
import com.welrerel.repository.model.config.Config
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes
import java.io.IOException

class SharingRemoteRepository(
        application: Context,
        remoteStore: SettingApi
) : SettingApi {

    private val context: Context = application
    private val remoteSource: SettingApi = remoteStore

    @Throws(IOException::class)
    override fun fetchSetting(session: String?, remoteVersion: Int?): Setting {
        // No catch here, so a failed fetch throws before any filtering runs, and the wrapped
        // source's exception reaches the caller unchanged.
        val setting = remoteSource.fetchSetting(session, remoteVersion)
        val shareSetting = ShareSettingResolver.filterShareSetting(context, setting.shareSetting)
        return setting.withShareSetting(shareSetting)
    }

    @Throws(IOException::class)
    override fun fetchEndpoint(session: String?, remoteVersion: Int?): Endpoint {
        return remoteSource.fetchEndpoint(session, remoteVersion)
    }

    @Throws(IOException::class)
    override fun <T : Config> getConfig(clazz: Class<T>): T? {
        // Config values are passed through unfiltered.
        return remoteSource.getConfig(clazz)
    }

    @Throws(IOException::class)
    override fun fetchThemes(session: String?, remoteVersion: Int?): Themes {
        return remoteSource.fetchThemes(session, remoteVersion)
    }
}
