/*
 * Takes the Robolectric ConnectivityManager's active network away, calls register and expects
 * UnknownHostException. It then restores the saved network and expects the same call to return a
 * session. register builds a fresh AccountRepositoryImpl over a UserApi client on every call and
 * signs in uid 8501 at the register URL of a null Endpoint.
 */
package com.welrerel.data.interceptor

import android.content.Context
import android.net.ConnectivityManager
import com.welrerel.data.AppClients
import com.welrerel.data.auth.AccountRepositoryImpl
import com.welrerel.data.auth.UserApi
import com.welrerel.repository.model.Endpoint
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.authsPostRegister
import newsapi.NewsApiServer
import org.junit.Assert.assertFalse
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.UnknownHostException

/**
 * Without a network the app's client fails at ConnectionInterceptor, before any request leaves; with one, the same
 * call goes through.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConnectionInterceptorTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    /**
     * Casting null to Endpoint? gives the extension getter authsPostRegister the nullable receiver
     * it is declared on.
     */
    private fun register() = AccountRepositoryImpl(AppClients.create("https://api.app.example/", UserApi::class.java)).signIn(
        (null as Endpoint?).authsPostRegister,
        SignInData(SignInData.Network.ZALO, "8501", "Offline reader", null, null, null, "code"))

    @Test
    fun offlineCallsFailAsUnknownHostUntilTheNetworkIsBack() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Saved before it is cleared, so the very same network info can be put back afterwards.
        val online = connectivity.activeNetworkInfo
        // With no active network info, the device reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        try {
            register()
            fail("an offline call must not reach the server")
        } catch (expected: UnknownHostException) {
        }

        // Putting the saved info back must let the identical call succeed, which shows the earlier
        // failure came from the missing network.
        shadowOf(connectivity).setActiveNetworkInfo(online)
        assertFalse(register().session.isNullOrEmpty())
    }
}
