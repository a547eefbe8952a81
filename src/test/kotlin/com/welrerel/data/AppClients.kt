package com.welrerel.data

import com.google.gson.GsonBuilder
import com.welrerel.app.AppContext
import com.welrerel.data.auth.AccountRepositoryImpl
import com.welrerel.data.auth.UserApi
import android.content.Context
import android.net.ConnectivityManager
import com.welrerel.app.ConnectionManager
import com.welrerel.data.interceptor.BandwidthInterceptor
import com.welrerel.data.interceptor.ConnectionInterceptor
import com.welrerel.data.interceptor.DeviceParamsInterceptor
import com.welrerel.data.interceptor.SignInterceptor
import org.robolectric.RuntimeEnvironment
import com.welrerel.repository.model.Endpoint
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.authsPostRegister
import newsapi.NewsApiServer
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The app's Retrofit interfaces built the way its modules build them (AppModule's Gson and OkHttpClient with its
 * interceptors, the feature modules' Retrofit.Builder), for the tests that reach the stand-in news API.
 */
object AppClients {

    private val gson = GsonBuilder().setLenient().create()

    /** AppModule.provideOkHttpClient, less the HTTP cache. */
    fun client(): OkHttpClient {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(ConnectionInterceptor(ConnectionManager(connectivity)))
            .addNetworkInterceptor(DeviceParamsInterceptor())
            .addNetworkInterceptor(SignInterceptor())
            .addNetworkInterceptor(BandwidthInterceptor())
            .build()
    }

    fun <T> create(baseUrl: String, api: Class<T>): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(client())
        .build()
        .create(api)

    /** A signed-in reader's session, registered through the app's AccountRepositoryImpl. */
    fun session(uid: String): String = AccountRepositoryImpl(create("https://api.app.example/", UserApi::class.java)).signIn(
        (null as Endpoint?).authsPostRegister,
        SignInData(SignInData.Network.FACEBOOK, uid, "Reader $uid", null, null, null, "code-$uid")
    ).session!!

    /** The stand-in news API started, the app's context set and a reader signed in: that reader's session. */
    fun signedInSession(uid: String): String {
        NewsApiServer.start()
        AppContext.setContext(RuntimeEnvironment.getApplication())
        return session(uid)
    }
}
