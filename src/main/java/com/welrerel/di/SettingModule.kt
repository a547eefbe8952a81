/*
 * Builds the config stack as two layered pairs. Locally, PaperLocalRepository over the database is
 * wrapped by SharingLocalRepository; remotely, SettingRepository over the Retrofit ClientConfigApi
 * is wrapped by SharingRemoteRepository. SettingRepositoryImpl, exposed as ConfigRepository, gets
 * the Application plus lazy handles to both sides and to UserRepository. UserModule's
 * UserRepository takes this ConfigRepository lazily while this one takes UserRepository lazily;
 * the Lazy handles allow this cycle.
 */
package com.welrerel.di

import android.app.Application
import com.welrerel.data.content2.AppDatabaseHelper
import com.welrerel.data.settings.ClientConfigApi
import com.welrerel.data.settings.PaperLocalRepository
import com.welrerel.data.settings.SettingRepository
import com.welrerel.data.settings.SharingLocalRepository
import com.welrerel.data.settings.SharingRemoteRepository
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.SettingApi
import com.welrerel.repository.api.SettingStore
import com.welrerel.repository.impl.SettingRepositoryImpl
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

class SettingModule {


    @Singleton
    fun provideLocalSettingSource(
        application: Application,
        database: AppDatabaseHelper
    ): SettingStore {
        // The inner store has to exist first because SharingLocalRepository takes it as a
        // constructor argument along with the Application.
        val paperRepository = PaperLocalRepository(database)
        return SharingLocalRepository(application, paperRepository)
    }

    @Singleton
    fun provideSettingApi(
        client: OkHttpClient,
        gson: Gson
    ): ClientConfigApi {
        val retrofit = Retrofit.Builder()
            .baseUrl("https://api.app.example/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()

        return retrofit.create(ClientConfigApi::class.java)
    }

    @Singleton
    fun provideNetworkSettingSource(
        application: Application,
        api: ClientConfigApi
    ): SettingApi {

        // Same two-step shape as the local side: the Retrofit adapter is built first and then
        // wrapped with the Application.
        val retrofitAdapter =
            SettingRepository(api)

        return SharingRemoteRepository(
            application = application,
            remoteStore = retrofitAdapter
        )
    }

    @Singleton
    fun provideSettingRepository(
        application: Application,
        networkDataSourceLazy: dagger.Lazy<SettingApi>,
        localDataSourceLazy: dagger.Lazy<SettingStore>,
        userRepositoryLazy: dagger.Lazy<UserRepository>
    ): ConfigRepository = SettingRepositoryImpl(
        context = application,
        localDataSourceLazy = localDataSourceLazy,
        networkDataSourceLazy = networkDataSourceLazy,
        userRepositoryLazy = userRepositoryLazy
    )
}
