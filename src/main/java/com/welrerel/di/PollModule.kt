/*
 * Builds poll support from the network alone: a Retrofit PollApi, and PollRemoteDataSource
 * adapting it to the repository-layer PollApi. PollRepositoryImpl adds lazy config and user
 * repositories. No local store is provided here, unlike most modules in this package.
 */
package com.welrerel.di

import com.welrerel.data.poll.PollApi
import com.welrerel.data.poll.PollRemoteDataSource
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.PollRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.impl.PollRepositoryImpl
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

class PollModule {

    @Singleton
    fun providePollApi(
        client: OkHttpClient,
        gson: Gson
    ): PollApi {
        val retrofit = Retrofit.Builder()
            .baseUrl("https://api.app.example/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()

        return retrofit.create(PollApi::class.java)
    }

    /**
     * Two types named PollApi meet here: the parameter is the Retrofit interface, and the return
     * type is the fully qualified repository-layer one.
     */
    @Singleton
    fun provideNetworkPollSource(
        api: PollApi
    ): com.welrerel.repository.api.PollApi
            = PollRemoteDataSource(api)


    /**
     * Takes only network, config and user inputs, all lazy.
     */
    @Singleton
    fun providePollRepository(
        networkDataSourceLazy: dagger.Lazy<com.welrerel.repository.api.PollApi>,
        settingRepositoryLazy: dagger.Lazy<ConfigRepository>,
        userRepositoryLazy: dagger.Lazy<UserRepository>
    ): PollRepository
            = PollRepositoryImpl(
        networkDataSourceLazy = networkDataSourceLazy,
        settingRepositoryLazy = settingRepositoryLazy,
        userRepositoryLazy = userRepositoryLazy
    )
}
