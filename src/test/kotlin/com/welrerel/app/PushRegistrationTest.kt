/*
 * Checks that a push token handed to the messaging service ends up in the news server's
 * registrations, and that a later sign-in leaves the device's push id registered. Each test starts
 * NewsApiServer and builds BMFirebaseMessagingService with Robolectric. It then calls onNewToken
 * directly and polls the server with settleUntil, since the assertions do not expect the
 * registration to be there right after the call.
 */
package com.welrerel.app

import com.welrerel.app.service.BMFirebaseMessagingService
import com.welrerel.feature.UserScreens
import com.welrerel.feature.content.settleUntil
import com.welrerel.repository.model.SignInData
import io.paperdb.Paper
import io.reactivex.Single
import newsapi.NewsApiServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A new push token is registered with the server (notifications/post/sub) when notifications are on. */
@RunWith(RobolectricTestRunner::class)
class PushRegistrationTest {

    /**
     * Gets the server from NewsApiServer.start() and reads its private api field, then that
     * object's pushIds map, by reflection. The tests find the token among the values and the push
     * id among the keys.
     */
    private fun registrations(): Map<*, *> {
        val server = NewsApiServer.start()
        val api = server.javaClass.getDeclaredField("api").apply { isAccessible = true }.get(server)
        return api.javaClass.getDeclaredField("pushIds").apply { isAccessible = true }.get(api) as Map<*, *>
    }

    @Test
    fun aNewTokenReachesTheServer() {
        NewsApiServer.start()
        Robolectric.buildService(BMFirebaseMessagingService::class.java).create().get().onNewToken("stand-in-fcm-token")
        assertTrue(settleUntil { registrations().containsValue("stand-in-fcm-token") })
    }

    /** A sign-in re-registers the device under the reader's session: its registration stays on the server. */
    @Test
    fun aSignInKeepsTheDeviceRegistered() {
        NewsApiServer.start()
        Robolectric.buildService(BMFirebaseMessagingService::class.java).create().get().onNewToken("stand-in-fcm-token")
        // A local function, so each call reads the "pnid" entry of the "notification" Paper book
        // again; the check after sign-in sees whatever id is stored at that moment.
        fun pnId() = Paper.book("notification").read<String>("pnid")
        assertTrue(settleUntil { pnId() != null && registrations().containsKey(pnId()) })
        // blockingGet waits for the sign-in Single to finish before the final poll starts.
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "7330", "Reader 7330", null, null, null, "oauth-7330"))).blockingGet()
        assertTrue(settleUntil { registrations().containsKey(pnId()) })
    }
}
