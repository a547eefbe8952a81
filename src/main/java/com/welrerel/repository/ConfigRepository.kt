package com.welrerel.repository

import com.welrerel.repository.model.Endpoint
import com.welrerel.repository.model.config.Config
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes
import io.reactivex.Completable

/**
 * Manages saved configurations.
 */
interface ConfigRepository {

    /**
     * Saves a configuration.
     *
     * @param config Configuration.
     */
    fun <T : Config> saveConfig(config: T): Completable

    /**
     * Returns saved configurations.
     *
     * @param clazz Configuration class.
     */
    fun <T : Config> observeConfig(clazz: Class<T>): io.reactivex.Observable<T>

    /**
     * Fetches webservice endpoints.
     */
    fun fetchEndpoint(): io.reactivex.Single<Endpoint>

    /**
     * Fetches setting. setup is passed as a Boolean flag.
     */
    fun fetchSetting(setup: Boolean): io.reactivex.Single<Setting>

    /**
     * Fetches themes. forceUpdate is passed as a Boolean flag.
     */
    fun fetchThemes(forceUpdate: Boolean): io.reactivex.Single<Themes>
}
