/*
 * Assembles the spotlight stack: a SpotlightCache as the local TimestampStore, and a Retrofit
 * SpotlightApi adapted by the data-layer SpotlightRepositoryImpl. The repository-layer
 * SpotlightRepositoryImpl combines both with lazy config and user repositories. The data-layer
 * class is imported under the alias RetrofitSpotlightRepository because both classes share the
 * simple name SpotlightRepositoryImpl.
 */
package com.welrerel.di

import com.welrerel.data.spotlight.SpotlightRepositoryImpl as RetrofitSpotlightRepository
import com.welrerel.data.spotlight.SpotlightApi
import com.welrerel.data.spotlight.SpotlightCache
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.SpotlightRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.TimestampStore
import com.welrerel.repository.impl.SpotlightRepositoryImpl
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

class SpotlightModule {

    @Singleton
    fun provideLocalSpotlightSource(): TimestampStore
            = SpotlightCache()

    @Singleton
    fun provideSpotlightApi(
        client: OkHttpClient,
        gson: Gson
    ): SpotlightApi {
        val retrofit = Retrofit.Builder()
            .baseUrl("https://api.app.example/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()

        return retrofit.create(SpotlightApi::class.java)
    }

    /**
     * Two types named SpotlightApi meet here: the Retrofit interface comes in, and the fully
     * qualified repository-layer interface goes out.
     */
    @Singleton
    fun provideNetworkSpotlightSource(
        api: SpotlightApi
    ): com.welrerel.repository.api.SpotlightApi
            = RetrofitSpotlightRepository(api)


    /**
     * The constructor is called with named arguments, so the order differing from the parameter
     * list has no effect.
     */
    @Singleton
    fun provideSpotlightRepository(
        networkDataSourceLazy: dagger.Lazy<com.welrerel.repository.api.SpotlightApi>,
        localDataSourceLazy: dagger.Lazy<TimestampStore>,
        settingRepositoryLazy: dagger.Lazy<ConfigRepository>,
        userRepositoryLazy: dagger.Lazy<UserRepository>
    ): SpotlightRepository
            = SpotlightRepositoryImpl(
        networkDataSourceLazy = networkDataSourceLazy,
        settingRepositoryLazy = settingRepositoryLazy,
        userRepositoryLazy = userRepositoryLazy,
        localDataSourceLazy = localDataSourceLazy
    )
}
