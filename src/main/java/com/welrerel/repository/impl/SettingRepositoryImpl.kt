/*
 * Serves the endpoint, the setting object, the theme list and per-type config values. Each is read
 * first from an in-memory field, then from the local store, then from the network API, with a
 * built-in default as the last resort. Successful network reads are written to the local store, so
 * the store is the usual source on later calls. When a stored value exists, the network request
 * still runs afterwards in the same subscription, only to refresh the store. Config changes from
 * saveConfig are stored locally, pushed to a per-class subject that observeConfig streams join,
 * then sent to the user repository, all on whatever thread subscribes.
 */
package com.welrerel.repository.impl

import android.content.Context
import android.support.v4.util.SimpleArrayMap
import com.welrerel.data.remote.config.ThemeConfig2 as DataThemes
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.SettingApi
import com.welrerel.repository.api.SettingStore
import com.welrerel.repository.model.Endpoint
import com.welrerel.repository.model.config.CommentNotiConfig
import com.welrerel.repository.model.config.Config
import com.welrerel.repository.model.config.DevModeConfig
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.NotificationConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.config.ThemeConfig
import com.welrerel.repository.model.config.PushHistoryConfig
import com.welrerel.repository.model.config.UserZoneModeConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes
import com.google.gson.Gson
import dagger.Lazy
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The dependencies are dagger Lazy wrappers, so the API, the store and the user repository are
 * each created only on their first get() call inside a subscription.
 */
class SettingRepositoryImpl(
        private val context: Context,
        private val networkDataSourceLazy: Lazy<SettingApi>,
        private val localDataSourceLazy: Lazy<SettingStore>,
        private val userRepositoryLazy: Lazy<UserRepository>
) : ConfigRepository {
    /**
     * These in-memory copies are filled by the fetch methods and last as long as this instance.
     */
    private var setting: Setting? = null
    private var themes: Themes? = null
    private var endpoint: Endpoint? = null

    override fun fetchEndpoint(): Single<Endpoint> {
        return Single.create<Endpoint>() {
            // Once endpoint is set it is never replaced by this class, so a newer value fetched
            // later by requestEndpoint reaches only the local store, not this field.
            val cacheEndpoint = endpoint
            if (cacheEndpoint != null) {
                if (!it.isDisposed) it.onSuccess(cacheEndpoint)
            } else {
                val localEndpoint = localDataSourceLazy.get().getEndpoint()
                if (localEndpoint != null) {
                    endpoint = localEndpoint
                    // The subscriber already has its value here, yet the create block keeps
                    // running the blocking refresh below on the same thread before it returns.
                    if (!it.isDisposed) it.onSuccess(localEndpoint)
                    // call request endpoint to update from api, next time the local endpoint will be updated from api
                    requestEndpoint()
                } else {
                    val networkEndpoint = requestEndpoint()
                    if (networkEndpoint != null) {
                        endpoint = networkEndpoint
                        if (!it.isDisposed) it.onSuccess(networkEndpoint)
                    } else {
                        // A failed network request yields an empty Endpoint that is not cached, so
                        // the next call tries the store and the network again.
                        if (!it.isDisposed) it.onSuccess(Endpoint())
                    }
                }
            }
        }
    }

    override fun fetchSetting(force: Boolean): Single<Setting> {
        return Single.create<Setting>() {
            val cacheSetting = setting
            // force skips only the in-memory copy; a stored setting is still returned before any
            // network request, so force=true does not guarantee a network value.
            if (cacheSetting != null && !force) {
                if (!it.isDisposed) it.onSuccess(cacheSetting)
            } else {
                val localSetting = localDataSourceLazy.get().getSetting()
                if (localSetting != null) {
                    setting = localSetting
                    if (!it.isDisposed) it.onSuccess(localSetting)
                    // call request setting to update from api, next time the local setting will be updated from api
                    requestSetting()
                } else {
                    val networkSetting = requestSetting()
                    // Unlike fetchEndpoint, the Setting() default is cached in the field, so later
                    // unforced calls return it without retrying the network.
                    val newSetting = networkSetting ?: Setting()
                    setting = newSetting
                    if (!it.isDisposed) it.onSuccess(newSetting)
                }
            }
        }
    }

    override fun <T : Config> saveConfig(config: T): Completable {
        return Completable.create {
            try {
                localDataSourceLazy.get().saveConfig(config)
                // Subjects are keyed by the runtime class of config, so only observeConfig streams
                // opened with that exact class receive this value.
                getConfigSubjectOf(config.javaClass).onNext(config)
                // The Completable finishes as soon as the local save succeeds; the user repository
                // upload below still runs afterwards on the same thread and its failures are
                // ignored.
                if (!it.isDisposed) it.onComplete()
            } catch (ex: Exception) {
                if (!it.isDisposed) it.onError(ex)
                // A failed local save ends here, so nothing is sent to the user repository.
                return@create
            }
            try {
                userRepositoryLazy.get().saveUserConfig(config).blockingAwait()
            } catch (ex: Exception) {
            }
        }
    }

    /**
     * Emits the stored or resolved config once, then every value later saved for this class;
     * distinctUntilChanged drops a value equal to the one just emitted, so saving an equal
     * ThemeConfig twice reaches subscribers once.
     */
    override fun <T : Config> observeConfig(clazz: Class<T>): Observable<T> {
        return Single.create<T>() {
            var config = localDataSourceLazy.get().getConfig(clazz)
            if (config == null) {
                if (isCacheable(clazz)) {
                    /* only layout config is fetched from network, others fall back to the default */
                    config = createDefaultConfig(clazz)
                } else {
                    config = try {
                        networkDataSourceLazy.get().getConfig(clazz)
                    } catch (e: Exception) {
                        null
                    }
                    if (config != null) {
                        // A network-loaded config is saved locally so later subscriptions skip the
                        // network, but it is not pushed to the class subject.
                        localDataSourceLazy.get().saveConfig(config)
                    } else {
                        config = createDefaultConfig(clazz)
                    }
                }
            }
            if (!it.isDisposed) it.onSuccess(config)
        }
                .toObservable()
                .concatWith(getConfigSubjectOf(clazz))
                .distinctUntilChanged()
    }

    override fun fetchThemes(force: Boolean): Single<Themes> {
        return Single.create<Themes>() {
            val cacheThemes = themes
            if (cacheThemes != null && !force) {
                if (!it.isDisposed) it.onSuccess(cacheThemes)
            } else {
                val localThemes = localDataSourceLazy.get().getThemes()
                if (localThemes != null) {
                    themes = localThemes
                    if (!it.isDisposed) it.onSuccess(localThemes)
                    // call request themes to update from api, next time the local themes will be updated from api
                    requestThemes()
                } else {
                    val networkThemes = requestThemes()
                    // A failed network request falls back to the bundled asset file, and that
                    // result is cached in the field like a network result.
                    val newThemes = if (networkThemes != null) networkThemes else loadThemesFromAssets()
                    themes = newThemes
                    if (!it.isDisposed) it.onSuccess(newThemes)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Config> getConfigSubjectOf(clazz: Class<T>): Subject<T> {
        configCache[clazz]?.let { return it as Subject<T> }
        synchronized(configCache) {
            configCache[clazz]?.let { return it as Subject<T> }
            // toSerialized lets saveConfig call onNext from several threads at once.
            val result = PublishSubject.create<T>().toSerialized()
            configCache.put(clazz, result)
            return result
        }
    }

    /**
     * A failed user lookup sends session and gy as null instead of aborting; any network or store
     * error returns null so the caller picks the fallback. requestSetting and requestThemes follow
     * the same steps.
     */
    private fun requestEndpoint(): Endpoint? {
        val user = try {
            userRepositoryLazy.get().fetchCurrentUser().blockingGet().value
        } catch (ex: Exception) {
            null
        }
        return try {
            val networkEndpoint = networkDataSourceLazy.get().fetchEndpoint(user?.session, user?.gy)
            localDataSourceLazy.get().saveEndpoint(networkEndpoint)
            networkEndpoint
        } catch (ex: Exception) {
            null
        }
    }

    private fun requestSetting(): Setting? {
        val user = try {
            userRepositoryLazy.get().fetchCurrentUser().blockingGet().value
        } catch (ex: Exception) {
            null
        }
        return try {
            val networkSetting = networkDataSourceLazy.get().fetchSetting(user?.session, user?.gy)
            localDataSourceLazy.get().saveSetting(networkSetting)
            networkSetting
        } catch (ex: Exception) {
            null
        }
    }

    private fun requestThemes(): Themes? {
        val user = try {
            userRepositoryLazy.get().fetchCurrentUser().blockingGet().value
        } catch (ex: Exception) {
            null
        }
        return try {
            val networkThemes = networkDataSourceLazy.get().fetchThemes(user?.session, user?.gy)
            localDataSourceLazy.get().saveThemes(networkThemes)
            networkThemes
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * Returns true for every config type except LayoutConfig and its subtypes; observeConfig uses
     * it to pick which types may be loaded from the network.
     */
    private fun <T : Config> isCacheable(clazz: Class<T>): Boolean {
        return !LayoutConfig::class.java.isAssignableFrom(clazz)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Config> createDefaultConfig(clazz: Class<T>): T = when {
        DevModeConfig::class.java.isAssignableFrom(clazz) -> DevModeConfig.DISABLED
        LayoutConfig::class.java.isAssignableFrom(clazz) -> LayoutConfig.SMALL
        NotificationConfig::class.java.isAssignableFrom(clazz) -> NotificationConfig.ENABLED
        PreloadConfig::class.java.isAssignableFrom(clazz) -> PreloadConfig.ON
        TextSizeConfig::class.java.isAssignableFrom(clazz) -> TextSizeConfig.MEDIUM
        ThemeConfig::class.java.isAssignableFrom(clazz) -> ThemeConfig.LIGHT
        UserZoneModeConfig::class.java.isAssignableFrom(clazz) -> UserZoneModeConfig.GRID
        VideoAutoplayConfig::class.java.isAssignableFrom(clazz) -> VideoAutoplayConfig.WIFI
        NewThemeConfig::class.java.isAssignableFrom(clazz) -> NewThemeConfig(null)
        CommentNotiConfig::class.java.isAssignableFrom(clazz) -> CommentNotiConfig.ON
        PushHistoryConfig::class.java.isAssignableFrom(clazz) -> PushHistoryConfig()
        else -> throw IllegalArgumentException("Not support $clazz")
    } as T

    private fun loadThemesFromAssets(): Themes {
        return try {
            val inputStream = context.assets.open("theme.json")
            // The buffer size comes from available() and the file is read with a single read call;
            // any exception, including malformed JSON, yields Themes with both fields null.
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            val dataThemes = Gson().fromJson(String(buffer), DataThemes::class.java)
            // Theme entries whose conversion returns null are dropped instead of failing the whole
            // list.
            Themes(dataThemes.defaultTheme, dataThemes.themes?.mapNotNull { it.toThemeConfig() })
        } catch (ex: Exception) {
            Themes(null, null)
        }
    }

    /**
     * This map holds one subject per config class, created on demand by getConfigSubjectOf. It is
     * initialized during construction, before any method can run, so declaring it last is
     * harmless.
     */
    private val configCache = SimpleArrayMap<Class<out Config>, Subject<out Config>>()
}
