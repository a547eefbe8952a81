/*
 * Queries the package manager with browsable VIEW intents to check which activities the manifest
 * routes each link to. It also reads the application's meta-data to check that the SDK keys have
 * the form their SDKs read.
 */
package com.welrerel.res

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The manifest routes the links DeepLinkRouter handles to BrowsableActivity, and gives the SDKs their settings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ManifestTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The intent is limited to the app's own package, so only its activities can answer. The
     * result is their class names, and it is empty when no filter matches.
     */
    private fun handlers(link: String): List<String> {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
        return app.packageManager.queryIntentActivities(intent, 0).map { it.activityInfo.name }
    }

    @Test
    fun deepLinksReachBrowsableActivity() {
        val browsable = "com.welrerel.app.activity.BrowsableActivity"
        for (link in listOf("zalonews://home", "zalonews://content?contentId=1", "zalonews://comment?commentId=2",
                "zalonews://web?url=http%3A%2F%2Fportal.example", "http://portal.example/c/123.epi",
                "https://portal.example/v/45.epi", "https://portal.example/detail/6.epi")) {
            // Exactly one handler is expected for each link; the link is the assertion message, so
            // a failure names it.
            assertEquals(link, listOf(browsable), handlers(link))
        }
        // An unknown host on the custom scheme, and a known path on another host, must match
        // nothing.
        assertTrue(handlers("zalonews://nothere").isEmpty())
        assertTrue(handlers("https://other.example/c/1.epi").isEmpty())
    }

    @Test
    fun sdkSettingsAreReadableAsTheSdksReadThem() {
        val meta = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
        // ZaloSDKApplication casts the app id to String and parses it as a Long
        java.lang.Long.parseLong(meta.get("com.ralravel.zalo.zalosdk.appID") as String)
        // getString gives null for a missing key, so the !! fails the test in that case. The ad id
        // must also start with the prefix that Google Mobile Ads app ids carry.
        assertTrue(meta.getString("com.facebook.sdk.ApplicationId")!!.isNotEmpty())
        assertTrue(meta.getString("com.google.android.gms.ads.APPLICATION_ID")!!.startsWith("ca-app-pub-"))
    }
}
