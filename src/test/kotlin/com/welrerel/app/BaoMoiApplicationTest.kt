package com.welrerel.app

import android.app.Activity
import com.ralravel.zalo.zalosdk.oauth.ZaloOAuth
import com.welrerel.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The manifest's Application starts: the login SDK, AppContext, and the activity stack in-app notifications read. */
@RunWith(RobolectricTestRunner::class)
class BaoMoiApplicationTest {

    @Test
    fun startsFromTheManifestAndKeepsTheActivityStackNewestFirst() {
        val app = RuntimeEnvironment.getApplication() as BaoMoiApplication
        assertNotNull(ZaloOAuth.Instance)
        assertEquals(app.getString(R.string.app_name), AppContext.getString(R.string.app_name))

        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(app, BaoMoiApplication[second.get()])
        assertEquals(listOf(second.get().toString(), first.get().toString()), app.activityStack)

        second.pause().stop().destroy()
        first.resume()
        assertEquals(listOf(first.get().toString()), app.activityStack)
    }
}
