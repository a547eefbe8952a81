/*
 * Assembles notification settings: a Retrofit NotificationApi, a DeviceApi remote source around
 * it, and a no-argument local store. NotificationRepositoryImpl combines these and also receives
 * the Application. It takes a Lazy of UserRepository, while UserModule's UserRepository takes a
 * Lazy of NotificationConfigRepository. The two therefore depend on each other, and the Lazy
 * handles let both be constructed.
 */
package com.welrerel.di

import android.app.Application
import com.welrerel.data.notification.NotificationApi
import com.welrerel.data.notification.NotificationLocalStore
import com.welrerel.data.notification.NotificationRemoteDataSource
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.NotificationConfigRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.DeviceApi
import com.welrerel.repository.api.NotiConfigStore
import com.welrerel.repository.impl.NotificationRepositoryImpl
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

class NotificationModule {

    @Singleton
    fun provideNotificationApi(
        client: OkHttpClient,
        gson: Gson
    ): NotificationApi {
        val retrofit = Retrofit.Builder()
            .baseUrl("https://api.app.example/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()

        return retrofit.create(NotificationApi::class.java)
    }

    /**
     * Unlike the remote sources in the other modules, this one receives the Retrofit API as a
     * Lazy, so the Retrofit service is not created until the source first calls get().
     */
    @Singleton
    fun provideNetworkNotificationSource(
        api: dagger.Lazy<NotificationApi>
    ): DeviceApi
            = NotificationRemoteDataSource(api)


    @Singleton
    fun provideLocalNotificationSource(): NotiConfigStore
            = NotificationLocalStore()

    /**
     * The parameter order differs from the constructor's, which has no effect because the
     * arguments are passed by name.
     */
    @Singleton
    fun provideNotificationRepository(
        application: Application,
        networkDataSourceLazy: dagger.Lazy<DeviceApi>,
        localDataSourceLazy: dagger.Lazy<com.welrerel.repository.api.NotiConfigStore>,
        settingRepositoryLazy: dagger.Lazy<ConfigRepository>,
        userRepositoryLazy: dagger.Lazy<UserRepository>
    ): NotificationConfigRepository
            = NotificationRepositoryImpl(
        _Application = application,
        _LocalDataSourceLazy = localDataSourceLazy,
        _NetworkDataSourceLazy = networkDataSourceLazy,
        _SettingRepositoryLazy = settingRepositoryLazy,
        _UserRepositoryLazy = userRepositoryLazy
    )
}
