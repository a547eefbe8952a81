/*
 * Builds the channel data stack as single instances: a Retrofit ChannelApi over the shared
 * OkHttpClient and Gson, then a network data source wrapping it, then ChannelRepositoryImpl, which
 * receives both its dependencies through Lazy.
 */
package com.welrerel.di

import com.welrerel.data.channel.ChannelApi
import com.welrerel.repository.ChannelRepository
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.impl.ChannelRepositoryImpl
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
class ChannelModule {

    @Singleton
    @Provides
    fun provideChannelApi(client: OkHttpClient, gson: Gson): ChannelApi {
        // Retrofit requires a base URL ending in '/', and relative paths in ChannelApi resolve
        // against it.
        return Retrofit.Builder()
                .baseUrl("http://api.feed.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
                .create(ChannelApi::class.java)
    }

    /**
     * Two ChannelApi types meet here: the parameter is the imported Retrofit interface, and the
     * return type is the repository.api one.
     */
    @Singleton
    @Provides
    fun provideChannelNetworkDataSource(api: ChannelApi): com.welrerel.repository.api.ChannelApi {
        return com.welrerel.data.channel.ChannelRepository(api)
    }

    /**
     * Lazy defers both lookups until the repository calls get(), and each Lazy then yields the
     * same instance.
     */
    @Singleton
    @Provides
    fun provideChannelRepository(networkDataSourceLazy: Lazy<com.welrerel.repository.api.ChannelApi>,
                                 settingRepositoryLazy: Lazy<ConfigRepository>): ChannelRepository {
        return ChannelRepositoryImpl(networkDataSourceLazy, settingRepositoryLazy)
    }
}
