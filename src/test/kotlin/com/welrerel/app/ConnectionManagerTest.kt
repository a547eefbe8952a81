/*
 * Checks that ConnectionManager, read by ConnectionInterceptor inside an OkHttp client, stops
 * requests while the active network is disconnected and lets them out once it is connected, and
 * that it tells mobile data from Wi-Fi. The helper network replaces the active NetworkInfo on
 * Robolectric's shadow ConnectivityManager, so each later call into the manager sees the state set
 * last. The second interceptor answers every request with 200 and counts the requests that reach
 * it. OkHttp runs application interceptors in the order they are added, so the connection check
 * always runs before the counter.
 */
package com.welrerel.app

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.welrerel.data.interceptor.ConnectionInterceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.net.UnknownHostException

/** Offline, the app's requests fail at once; online they go out; on mobile data the autoplay setting can hold videos back. */
@RunWith(RobolectricTestRunner::class)
@Suppress("DEPRECATION")
class ConnectionManagerTest {

    /**
     * The manager is built on this same ConnectivityManager, so whatever network() sets on its
     * shadow is what the manager reads.
     */
    private val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Builds a NetworkInfo whose coarse and detailed states agree, with subtype 0 and isAvailable
     * true, and makes it the active network; type is one of the ConnectivityManager.TYPE_
     * constants.
     */
    private fun network(type: Int, connected: Boolean) {
        val state = if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        val detailed = if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailed, type, 0, true, state))
    }

    @Test
    fun requestsFailFastOfflineAndGoOutOnline() {
        val manager = ConnectionManager(connectivity)
        var sent = 0
        val client = OkHttpClient.Builder()
                .addInterceptor(ConnectionInterceptor(manager))
                .addInterceptor { chain ->
                    sent++
                    Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("text/plain"), "ok")).build()
                }
                .build()
        val request = Request.Builder().url("https://api.portal.example/contents").build()

        // Offline, the call must throw UnknownHostException before the counting interceptor runs,
        // so sent stays 0.
        network(ConnectivityManager.TYPE_WIFI, connected = false)
        try {
            client.newCall(request).execute()
            fail("an offline request went out")
        } catch (expected: UnknownHostException) {
        }
        assertEquals(0, sent)

        // Once mobile data is connected, the same request reaches the counter exactly once and
        // isMobile reports the mobile type.
        network(ConnectivityManager.TYPE_MOBILE, connected = true)
        assertEquals(200, client.newCall(request).execute().code())
        assertEquals(1, sent)
        assertTrue(manager.isMobile)

        // Switching the same manager's network to connected Wi-Fi must turn isMobileNetwork false.
        network(ConnectivityManager.TYPE_WIFI, connected = true)
        assertFalse(manager.isMobileNetwork())
    }
}
