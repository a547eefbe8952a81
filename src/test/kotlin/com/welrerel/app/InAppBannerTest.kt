/*
 * Delivers pushes through BMFirebaseMessagingService while WidgetConfigActivity is resumed, and
 * checks the in-app dialog that follows. NewsApiServer is started once for the class, before any
 * test. push calls onMessageReceived on a separate thread and waits, through settleUntil, until
 * that thread ends. Each check then polls settleUntil until the dialog appears, changes or closes.
 * Clicking the first banner's card must start OpenPushContentPageActivity; the second push
 * replaces the title, and a horizontal drag across its container must close it.
 */
package com.welrerel.app

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.welrerel.R
import com.welrerel.app.service.BMFirebaseMessagingService
import com.welrerel.feature.content.settleUntil
import com.welrerel.feature.contentpage.OpenPushContentPageActivity
import com.welrerel.feature.widget.config.WidgetConfigActivity
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A push while a screen is open shows the in-app banner: its card opens the article, a swipe dismisses it. */
@RunWith(RobolectricTestRunner::class)
class InAppBannerTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    private fun push(service: BMFirebaseMessagingService, data: String) {
        // The payload goes under the bmData key of a RemoteMessage, and onMessageReceived runs on
        // a worker thread, as FCM delivers messages off the main thread.
        val worker = Thread { service.onMessageReceived(RemoteMessage.Builder("s@fcm.googleapis.com").addData("bmData", data).build()) }
        worker.start()
        // Waits through settleUntil until the worker has finished before any check reads the
        // dialog.
        settleUntil { !worker.isAlive }
    }

    @Test
    fun theBannerCardOpensTheArticleAndASwipeDismissesIt() {
        val app = RuntimeEnvironment.getApplication()
        // A resumed activity is on screen, so the push arrives while the app is in the foreground.
        val activity = Robolectric.buildActivity(WidgetConfigActivity::class.java, WidgetConfigActivity.createIntent(app, 3)).setup().get()
        val service = Robolectric.buildService(BMFirebaseMessagingService::class.java).create().get()

        push(service, """{"notifyId":"61","data":{"contentId":"1002","headline":"Tin nóng","title":"Mưa lớn"}}""")
        // The dialog is shown asynchronously, so the check polls until the latest dialog is
        // showing.
        assertTrue(settleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val card = ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_in_app_noti_cv)
        assertEquals("Mưa lớn", card.findViewById<TextView>(R.id.in_app_noti_tv_title).text.toString())
        assertEquals("Đọc sau", card.findViewById<TextView>(R.id.in_app_noti_tv_action).text.toString())
        card.performClick()
        // Clicking the card must start the next activity from the foreground screen, recorded on
        // its shadow.
        assertEquals(OpenPushContentPageActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        push(service, """{"notifyId":"62","data":{"contentId":"1003","headline":"Tin mới","title":"Hội nghị"}}""")
        // Waits until the latest dialog shows the second push's title.
        assertTrue(settleUntil { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.in_app_noti_tv_title).text.toString() == "Hội nghị" })
        val banner = ShadowDialog.getLatestDialog()
        val container = banner.findViewById<View>(R.id.dialog_in_app_noti_container)
        val t = SystemClock.uptimeMillis()
        // All four events share time t; the drag runs from x 10 to 600 at y 20 and is the swipe
        // that must dismiss the banner.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)) {
            container.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 20f, 0))
        }
        // Polls until the banner is no longer showing.
        assertTrue(settleUntil { !banner.isShowing })
    }
}
