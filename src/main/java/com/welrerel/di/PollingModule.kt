/*
 * Wires comment notifications: a CommentApi on a client derived with a longer read timeout, the
 * data-layer CommentNotificationRepository wrapping it, and CommentNotificationRepositoryImpl with
 * a lazy user repository. Two different CommentNotificationRepository types exist: the data-layer
 * class serves as the source, and the repository-layer interface is what gets returned.
 */
package com.welrerel.di

import com.welrerel.data.comment2.CommentApi
import com.welrerel.data.comment2.CommentNotificationRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.impl.CommentNotificationRepositoryImpl
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

class PollingModule {

    @Singleton
    fun providePollingApi(
        client: OkHttpClient,
        gson: Gson
    ): CommentApi {
        // newBuilder() copies the injected client's settings and shares its connection pool and
        // dispatcher. Only this Retrofit instance sees the longer read timeout; the shared client
        // keeps its own.
        val retrofit = Retrofit.Builder()
            .baseUrl("https://api.app.example/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(
                // polling requests get a derived client with a 10-minute timeout
                client
                    .newBuilder()
                    .readTimeout(10L, TimeUnit.MINUTES)
                    .build()
            )
            .build()

        return retrofit.create(CommentApi::class.java)
    }

    @Singleton
    fun provideNetworkPollingSource(
        api: CommentApi
    ): com.welrerel.repository.api.CommentNotificationApi
            = CommentNotificationRepository(api)

    @Singleton
    fun providePollingRepository(
        networkDataSourceLazy: dagger.Lazy<com.welrerel.repository.api.CommentNotificationApi>,
        userRepositoryLazy: dagger.Lazy<UserRepository>
    ): com.welrerel.repository.CommentNotificationRepository = CommentNotificationRepositoryImpl(
        _NetworkDataSourceLazy = networkDataSourceLazy,
        _UserRepositoryLazy = userRepositoryLazy
    )
}
