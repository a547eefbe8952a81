/*
 * Builds the Qna stack: a RecentQuestionStore as the local StringListStore, and a Retrofit
 * QuestionApi wrapped by QnaRemoteRepository. QaRepositoryImpl combines them with lazy config and
 * user repositories. Every repository input is a dagger.Lazy, so constructing the repository
 * creates none of them.
 */
package com.welrerel.di

import com.welrerel.data.api2.QuestionApi
import com.welrerel.data.api2.QnaRemoteRepository
import com.welrerel.data.api2.RecentQuestionStore
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.QuestionRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.QnaApi
import com.welrerel.repository.api.StringListStore
import com.welrerel.repository.impl.QaRepositoryImpl
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

class QnaModule {

    /**
     * The local source needs no arguments, so it is not tied to AppDatabaseHelper, unlike the
     * content, setting and user stores.
     */
    @Singleton
    fun provideLocalQnaSource(): StringListStore
            = RecentQuestionStore()

    @Singleton
    fun provideQnaApi(
        client: OkHttpClient,
        gson: Gson
    ): QuestionApi {
        // Builds its own Retrofit over the shared client, as the other modules do; a base URL
        // without a trailing slash would fail at build().
        val retrofit = Retrofit.Builder()
            .baseUrl("https://api.app.example/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()

        return retrofit.create(QuestionApi::class.java)
    }

    @Singleton
    fun provideNetworkQnaSource(
        api: QuestionApi
    ): QnaApi
            = QnaRemoteRepository(api)


    @Singleton
    fun provideQnaRepository(
        networkDataSourceLazy: dagger.Lazy<QnaApi>,
        localDataSourceLazy: dagger.Lazy<com.welrerel.repository.api.StringListStore>,
        settingRepositoryLazy: dagger.Lazy<ConfigRepository>,
        userRepositoryLazy: dagger.Lazy<UserRepository>
    ): QuestionRepository
            = QaRepositoryImpl(
        networkDataSourceLazy = networkDataSourceLazy,
        localDataSourceLazy = localDataSourceLazy,
        settingRepositoryLazy = settingRepositoryLazy,
        userRepositoryLazy = userRepositoryLazy
    )
}
