/*
 * Wires the comment feature: a local notification store, a Retrofit service, a remote data source
 * wrapping that service, and a repository over both stores plus the config and user repositories.
 * The repository takes every dependency as Lazy, so nothing beneath it is built until first use.
 */
package com.welrerel.di

import com.welrerel.data.comment.CommentApi
import com.welrerel.data.comment.CommentCache
import com.welrerel.data.comment.CommentRemoteRepository
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.CommentNotificationStore
import com.welrerel.repository.api.CommentApi as CommentRemoteDataSource
import com.welrerel.repository.CommentRepository
import com.welrerel.repository.impl.CommentRepositoryImpl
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
class CommentModule {

    @Singleton
    @Provides
    fun provideLocalCommentDataSource(): CommentNotificationStore {
        return CommentCache()
    }

    @Singleton
    @Provides
    fun provideCommentApi(client: OkHttpClient, gson: Gson): CommentApi {
        // Retrofit reuses the graph's OkHttpClient, so comment calls get its interceptors,
        // timeouts and cache, and the lenient Gson parses bodies; the RxJava2 adapter lets
        // CommentApi methods return RxJava 2 types.
        return Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
                .create(CommentApi::class.java)
    }

    @Singleton
    @Provides
    fun provideNetworkCommentDataSource(api: CommentApi): CommentRemoteDataSource {
        return CommentRemoteRepository(api)
    }

    @Singleton
    @Provides
    fun provideCommentRepository(networkDataSourceLazy: Lazy<CommentRemoteDataSource>,
                                 localDataSourceLazy: Lazy<CommentNotificationStore>,
                                 settingRepositoryLazy: Lazy<ConfigRepository>,
                                 userRepositoryLazy: Lazy<UserRepository>): CommentRepository {
        return CommentRepositoryImpl(
                networkDataSourceLazy,
                localDataSourceLazy,
                settingRepositoryLazy,
                userRepositoryLazy
        )
    }
}
