/*
 * A Dagger module that wires the publisher and zone data stack as singletons: a database-backed
 * zone store, a Retrofit PublisherService, a PublisherApi built on that service, and the
 * PublisherRepository over all of them. The repository receives its sources and sibling
 * repositories as Lazy, so each is created on its first get() rather than when the repository is
 * built. Right after building the repository, provideRepository subscribes to its offline-running
 * stream on io and starts the next offline zone each time that stream emits false. That
 * subscription is never disposed, so it lasts as long as the singleton.
 */
package com.welrerel.di

import android.app.Application
import com.welrerel.data.ContentTypeResolver
import com.welrerel.data.content2.AppDatabaseHelper
import com.welrerel.data.publisher.ApiPublisherRepository
import com.welrerel.data.publisher.ZoneStore as LocalZoneStore
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.repository.ContentRepository
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.PublisherRepository
import com.welrerel.data.publisher.PublisherService
import com.welrerel.repository.api.PublisherApi
import com.welrerel.repository.api.ZoneStore
import com.welrerel.repository.impl.ZoneRepositoryImpl
import com.welrerel.app.scheduling.SchedulerFactory
import com.google.gson.Gson
import dagger.Lazy
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

@Module
class AppModule2 {
    @Provides
    @Singleton
    fun provideLocalDataSource(database: AppDatabaseHelper): ZoneStore {
        // LocalZoneStore is the import alias for the data.publisher ZoneStore class, while the
        // return type is the repository.api ZoneStore of the same simple name.
        return LocalZoneStore(database)
    }

    @Provides
    @Singleton
    fun provideZoneApi(client: OkHttpClient, gson: Gson): PublisherService {
        // Gson conversion uses the injected Gson, the RxJava2 adapter lets service methods return
        // Rx types, and every request goes through the shared OkHttpClient.
        val retrofit = Retrofit.Builder()
            .baseUrl("https://api.feedapp.example/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()
        return retrofit.create(PublisherService::class.java)
    }

    @Provides
    @Singleton
    fun provideNetworkDataSource(
        api: PublisherService,
        contentTypeBuillder: ContentTypeResolver
    ): PublisherApi {
        return ApiPublisherRepository(api, contentTypeBuillder)
    }

    @Provides
    @Singleton
    fun provideRepository(
        application: Application,
        schedulerFactory: SchedulerFactory,
        networkDataSourceLazy: Lazy<PublisherApi>,
        localDataSourceLazy: Lazy<ZoneStore>,
        settingRepositoryLazy: Lazy<ConfigRepository>,
        contentRepositoryLazy: Lazy<ContentRepository>,
        userRepositoryLazy: Lazy<UserRepository>
    ): PublisherRepository = ZoneRepositoryImpl(
        application,
        networkDataSourceLazy,
        localDataSourceLazy,
        settingRepositoryLazy,
        contentRepositoryLazy,
        userRepositoryLazy
    ).apply {
        // Whenever the status stream reports false, kick off processing of the next offline zone.
        this.observeOfflineRunning()
            .subscribeOn(schedulerFactory.ioScheduler())
            .subscribe({
                // A true emission starts nothing; only false starts another zone.
                when (it) {
                    false -> {
                        // This runs on its own subscription with errors sent to ErrorConsumer, so
                        // a failing zone does not end the outer status subscription.
                        startNextOfflineZone()
                            .subscribeOn(schedulerFactory.ioScheduler())
                            .observeOn(schedulerFactory.ioScheduler())
                            .subscribe({}, ErrorConsumer())
                    }
                    true -> {
                    }
                }
            }, ErrorConsumer())
    }
}
