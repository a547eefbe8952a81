/*
 * Wires impression reporting from three parts: a no-argument local store, a Retrofit ImpressionApi
 * on the log host, and an uploader wrapping that API. ImpressionRepositoryImpl combines them and
 * is exposed as StatsRepository. It takes Lazy handles only, so the uploader, the store and the
 * user and config repositories are created on first use.
 */
package com.welrerel.di

import com.welrerel.data.impression.ImpressionApi
import com.welrerel.data.impression.ImpressionLocalStore
import com.welrerel.data.impression.ImpressionUploader
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.StatsRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.ImpressionStore
import com.welrerel.repository.impl.ImpressionRepositoryImpl
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

class ImpressionModule {

    /**
     * Takes no arguments, so this store depends on nothing else in the graph.
     */
    @Singleton
    fun provideLocalImpressionSource(): ImpressionStore = ImpressionLocalStore()


    @Singleton
    fun provideImpressionApi(
        client: OkHttpClient,
        gson: Gson
    ): ImpressionApi {
        // Points at the same log host as LogModule's LogApi but builds its own Retrofit instance,
        // so a change to one host does not carry over to the other.
        val retrofit = Retrofit.Builder()
            .baseUrl("https://log.app.example/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()

        return retrofit.create(ImpressionApi::class.java)
    }

    @Singleton
    fun provideNetworkImpressionSource(api: ImpressionApi) : com.welrerel.repository.api.ImpressionUploader = ImpressionUploader(api)

    @Singleton
    fun provideImpressionRepository(
        networkDataSourceLazy: dagger.Lazy<com.welrerel.repository.api.ImpressionUploader>,
        localDataSourceLazy: dagger.Lazy<ImpressionStore>,
        userRepositoryLazy: dagger.Lazy<UserRepository>,
        settingRepositoryLazy: dagger.Lazy<ConfigRepository>
    ): StatsRepository = ImpressionRepositoryImpl(
        _NetworkDataSourceLazy = networkDataSourceLazy,
        _LocalDataSourceLazy = localDataSourceLazy,
        _UserRepositoryLazy = userRepositoryLazy,
        _SettingRepositoryLazy = settingRepositoryLazy
    )
}
