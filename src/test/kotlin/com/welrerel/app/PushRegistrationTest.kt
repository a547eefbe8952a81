package com.welrerel.app

import com.welrerel.app.service.BMFirebaseMessagingService
import com.welrerel.feature.content.settleUntil
import newsapi.NewsApiServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A new push token is registered with the server (notifications/post/sub) when notifications are on. */
@RunWith(RobolectricTestRunner::class)
class PushRegistrationTest {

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
}
