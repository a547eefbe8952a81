/*
 * Builds the user stack: PaperUserStore over the database, and a Retrofit UserApi wrapped by
 * AccountRepositoryImpl as the ProfileApi source. UserRepositoryImpl joins them with the comment,
 * config, notification and publisher repositories. A MeService is also built on the Facebook Graph
 * host with the same client and Gson. UserRepository takes only Lazy handles, which lets it sit in
 * cycles: SettingModule and NotificationModule each build repositories that take a Lazy of
 * UserRepository, while this one takes a Lazy of theirs.
 */
package com.welrerel.di

import com.welrerel.data.auth.AccountRepositoryImpl
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.PaperUserStore
import com.welrerel.data.auth.UserApi
import com.welrerel.data.content2.AppDatabaseHelper
import com.welrerel.repository.CommentRepository
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.NotificationConfigRepository
import com.welrerel.repository.PublisherRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.ProfileApi
import com.welrerel.repository.api.UserStore
import com.welrerel.repository.impl.UserRepositoryImpl
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

class UserModule {

    @Singleton
    fun provideLocalUserSource(database: AppDatabaseHelper): UserStore {
        return PaperUserStore(database)
    }

    @Singleton
    fun provideUserApi(
        client: OkHttpClient,
        gson: Gson
    ): UserApi {
        val retrofit = Retrofit.Builder()
            .baseUrl("https://api.app.example/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()

        return retrofit.create(UserApi::class.java)
    }


    /**
     * The Graph host ends in a slash as Retrofit requires, and endpoint paths in MeService resolve
     * against it.
     */
    @Singleton
    fun provideFacebookApi(
        client: OkHttpClient,
        gson: Gson
    ): MeService {
        val retrofit = Retrofit.Builder()
            .baseUrl("https://graph.facebook.com/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()

        return retrofit.create(MeService::class.java)
    }

    @Singleton
    fun provideNetworkUserSource(
        userApi: UserApi
    ): ProfileApi {
        return AccountRepositoryImpl(userApi)
    }

    /**
     * The publisher repository is passed as zoneRepositoryLazy, and these parameter names drop the
     * Lazy suffix that the constructor's names carry.
     */
    @Singleton
    fun provideUserRepository(
        networkDataSource: dagger.Lazy<ProfileApi>,
        localDataSource: dagger.Lazy<UserStore>,
        commentRepository: dagger.Lazy<CommentRepository>,
        settingRepository: dagger.Lazy<ConfigRepository>,
        notificationRepository: dagger.Lazy<NotificationConfigRepository>,
        zoneRepository: dagger.Lazy<PublisherRepository>
    ): UserRepository
            = UserRepositoryImpl(
        networkDataSourceLazy = networkDataSource,
        localDataSourceLazy = localDataSource,
        commentRepository = commentRepository,
        settingRepositoryLazy = settingRepository,
        notificationRepositoryLazy = notificationRepository,
        zoneRepositoryLazy = zoneRepository
    )
}
