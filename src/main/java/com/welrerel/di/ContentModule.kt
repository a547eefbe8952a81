/*
 * Builds the content stack: a Retrofit ContentApi over the injected OkHttpClient and Gson, a
 * network source that wraps it together with device inputs such as server time, screen size and
 * the ActivityManager, a database-backed cache, and finally ContentRepositoryImpl. The repository
 * receives only dagger.Lazy handles, so none of its five inputs, including the user, config and
 * log repositories built in other modules, is created until its first get().
 */
package com.welrerel.di

import android.app.ActivityManager
import android.app.Application
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.api.ContentApi
import com.welrerel.data.api.ContentRemoteSource
import com.welrerel.data.api.OfflineContentStore
import com.welrerel.data.content2.AppDatabaseHelper
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.ContentRepository
import com.welrerel.repository.LogRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.ContentCache
import com.welrerel.repository.impl.ContentRepositoryImpl
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

class ContentModule {

    /**
     * Wraps the injected AppDatabaseHelper, the same type that UserModule and SettingModule also
     * hand to their local stores.
     */
    @Singleton
    fun provideLocalContentSource(
        baoMoiDatabase: AppDatabaseHelper
    ): ContentCache = OfflineContentStore(baoMoiDatabase)

    @Singleton
    fun provideContentApi(
        client: OkHttpClient,
        gson: Gson
    ): ContentApi {
        // The base URL must end in a slash or Retrofit rejects it at build(); relative endpoint
        // paths declared in ContentApi resolve against it.
        val retrofit = Retrofit.Builder()
            .baseUrl("https://api.app.example/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()

        return retrofit.create(ContentApi::class.java)
    }

    /**
     * The return type is the repository-layer ContentApi, a different type from the Retrofit
     * ContentApi parameter; the parameter is the one produced by provideContentApi.
     */
    @Singleton
    fun provideNetworkContentSource(
        application: Application,
        api: ContentApi,
        serverTimeProvider: ServerTimeProvider,
        screenSizeProvider: ValueProvider<IntArray>,
        imageUrlBuilder: ImageUrlBuilder,
        activityManager: ActivityManager
    ): com.welrerel.repository.api.ContentApi =
        ContentRemoteSource(
            context = application,
            api = api,
            serverTimeProvider = serverTimeProvider,
            screenSizeProvider = screenSizeProvider,
            imageUrlBuilder = imageUrlBuilder,
            activityManager = activityManager
        )

    @Singleton
    fun provideContentRepository(
        networkDataSourceLazy: dagger.Lazy<com.welrerel.repository.api.ContentApi>,
        localDataSourceLazy: dagger.Lazy<ContentCache>,
        settingRepositoryLazy: dagger.Lazy<ConfigRepository>,
        userRepositoryLazy: dagger.Lazy<UserRepository>,
        logRepositoryLazy: dagger.Lazy<LogRepository>
    ): ContentRepository = ContentRepositoryImpl(
        _NetworkDataSourceLazy = networkDataSourceLazy,
        _LocalDataSourceLazy = localDataSourceLazy,
        _SettingRepositoryLazy = settingRepositoryLazy,
        _UserRepositoryLazy = userRepositoryLazy,
        _LogRepositoryLay = logRepositoryLazy
    )
}
