/*
 * Sets up log syncing: a local log store, and a Retrofit LogApi on the log host wrapped by
 * LogApiService as the uploader. LogSyncRepository combines both with the user, config and
 * server-time providers. All five repository inputs arrive as dagger.Lazy, so the repository can
 * be constructed before any of them exists.
 */
package com.welrerel.di

import com.welrerel.data.log.LogApi
import com.welrerel.data.log.LogApiService
import com.welrerel.data.log.PaperLogStore
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.LogRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.LogStore
import com.welrerel.repository.api.LogUploader
import com.welrerel.repository.impl.LogSyncRepository
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

class LogModule {

    @Singleton
    fun provideLocalLogSource(): LogStore
            = PaperLogStore()

    @Singleton
    fun provideLogApi(
        client: OkHttpClient,
        gson: Gson
    ): LogApi {
        // Shares its base URL with ImpressionModule; the trailing slash is required for Retrofit's
        // build() to accept it.
        val retrofit = Retrofit.Builder()
            .baseUrl("https://log.app.example/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()

        return retrofit.create(LogApi::class.java)
    }

    @Singleton
    fun provideNetworkLogSource(
        api: LogApi
    ): LogUploader = LogApiService(api)


    /**
     * Unlike the other repositories, this one also takes a ServerTimeProvider, lazily, the same
     * type that ContentModule injects directly into its network source.
     */
    @Singleton
    fun provideLogRepository(
        networkDataSourceLazy: dagger.Lazy<LogUploader>,
        localDataSourceLazy: dagger.Lazy<LogStore>,
        userRepositoryLazy: dagger.Lazy<UserRepository>,
        settingRepositoryLazy: dagger.Lazy<ConfigRepository>,
        serverTimeProviderLazy: dagger.Lazy<ServerTimeProvider>
    ): LogRepository = LogSyncRepository(
        networkDataSourceLazy = networkDataSourceLazy,
        localDataSourceLazy = localDataSourceLazy,
        userRepositoryLazy = userRepositoryLazy,
        settingRepositoryLazy = settingRepositoryLazy,
        serverTimeProviderLazy = serverTimeProviderLazy
    )


}
