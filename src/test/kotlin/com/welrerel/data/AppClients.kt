package com.welrerel.data

import com.google.gson.GsonBuilder
import com.welrerel.data.auth.AccountRepositoryImpl
import com.welrerel.data.auth.UserApi
import com.welrerel.data.interceptor.BandwidthInterceptor
import com.welrerel.repository.model.Endpoint
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.authsPostRegister
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The app's Retrofit interfaces built the way its modules build them (AppModule's Gson and OkHttpClient, the
 * feature modules' Retrofit.Builder), for the tests that reach the stand-in news API. Of the client's interceptors
 * only BandwidthInterceptor is in the build so far.
 */
object AppClients {

    private val gson = GsonBuilder().setLenient().create()

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addNetworkInterceptor(BandwidthInterceptor())
            .build()
    }

    fun <T> create(baseUrl: String, api: Class<T>): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(client)
        .build()
        .create(api)

    /** A signed-in reader's session, registered through the app's AccountRepositoryImpl. */
    fun session(uid: String): String = AccountRepositoryImpl(create("https://api.app.example/", UserApi::class.java)).signIn(
        (null as Endpoint?).authsPostRegister,
        SignInData(SignInData.Network.FACEBOOK, uid, "Reader $uid", null, null, null, "code-$uid")
    ).session!!
}
