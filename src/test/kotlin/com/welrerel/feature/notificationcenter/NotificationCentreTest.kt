/*
 * Tests for the notification centre that run against the local NewsApiServer, started once for the
 * class; each test first calls LauncherStart.freshInstall(). Two tests build their data with
 * replyTo, which leaves the reader signed in with a reply from another user under the reader's
 * comment. They then read it back either through the long poll, whose result is posted as a banner
 * event, or through the centre's own list. UserScreens.until waits out the asynchronous loads. The
 * third test attaches a recording view to the centre's presenter and checks which thread its title
 * call arrives on.
 */
package com.welrerel.feature.notificationcenter

import android.os.Looper
import android.view.View
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.event.CommentNotificationEvent
import com.welrerel.feature.UserScreens
import com.welrerel.feature.main.LauncherStart
import com.welrerel.feature.notificationsetting.NotificationSettingActivity
import com.welrerel.feature.replycomment.ReplyCommentActivity
import com.welrerel.repository.model.SignInData
import io.reactivex.Single
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A signed-in reader whose comment another user answered finds the reply listed in the notification centre (D6), and
 * the long poll's banner opens the reply's thread (D5).
 */
@RunWith(RobolectricTestRunner::class)
class NotificationCentreTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    // Zalo gives each user a picture
    private fun user(id: String) = Single.just(SignInData(SignInData.Network.ZALO, id, "Reader $id", "http://api.portal.example/media/u${id}_96x96.png", null, null, "code-$id"))

    /**
     * The order of the steps matters: the reader's comment has to exist before its id can be read,
     * and the reader is signed in last so that the reply counts for the current user.
     */
    private fun replyTo(reader: String, other: String, contentId: String) {
        UserScreens.service.signIn(user(reader)).blockingGet()
        UserScreens.service.postComment(contentId, null, "Bình luận của $reader", ContentType.ARTICLE, null, null).blockingGet()
        // The reply goes under the first comment in the sorted list for the content, which here is
        // the one the reader just posted.
        val commentId = UserScreens.service.getCommentsBySort(contentId, ContentType.ARTICLE).blockingGet().first().commentId
        UserScreens.service.signIn(user(other)).blockingGet()
        UserScreens.service.postComment(contentId, commentId, "Trả lời của $other", ContentType.ARTICLE, null, null).blockingGet()
        UserScreens.service.signIn(user(reader)).blockingGet()
    }

    @Test
    fun theReplyBannerOpensTheThreadWithTheReply() {
        LauncherStart.freshInstall()
        replyTo("8941", "8942", "1003")
        // value!! fails the test at once if the long poll brings back no comment notification.
        val notification = UserScreens.service.observeComment().blockingGet().value!!

        // This activity only serves as a foreground host, so the banner has a screen to show over
        // and a place to record the activity its tap starts.
        val screen = Robolectric.buildActivity(NotificationSettingActivity::class.java).setup().get()
        (UserScreens.app as BaoMoiApplication).appComponent.eventBus().post(CommentNotificationEvent(notification, null))
        UserScreens.until("the banner") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_in_app_noti_cv).performClick()
        // Robolectric records a started activity but does not launch it, so the thread screen is
        // built from the intent that the banner tap produced.
        val thread = Robolectric.buildActivity(ReplyCommentActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        UserScreens.until("the reply in its thread") { UserScreens.texts(thread.window.decorView).any { "Trả lời của 8942" in it } }
    }

    @Test
    fun theTitleFromTheSettingsIsShownOnTheMainThread() {
        LauncherStart.freshInstall()
        val centre = Robolectric.buildActivity(NotificationCenterActivity::class.java, NotificationCenterActivity.createIntent(UserScreens.app)).create().get()
        val titleOnMain = ArrayList<Boolean>()
        // The callback records, for each showTitle call, whether it ran on the main looper. The
        // list is synchronized because the presenter may call from worker threads.
        val view = UserScreens.recordingView(NotificationCenterContract.NotificationCenterView::class.java) { name, _ ->
            if (name == "showTitle") synchronized(titleOnMain) { titleOnMain += Looper.myLooper() == Looper.getMainLooper() }
        }

        centre.presenter.attachView(view)

        UserScreens.until("the title shown") { synchronized(titleOnMain) { titleOnMain.isNotEmpty() } }
        assertEquals(true, synchronized(titleOnMain) { titleOnMain.first() })
    }

    @Test
    fun aReplyToTheReadersCommentIsListed() {
        LauncherStart.freshInstall()
        replyTo("8931", "8932", "1002")

        val centre = Robolectric.buildActivity(NotificationCenterActivity::class.java, NotificationCenterActivity.createIntent(UserScreens.app)).setup().get()
        // The exact line, quotes included, has to appear as one text in the list.
        UserScreens.until("the reply listed") { "\"Trả lời của 8932\"" in UserScreens.texts(centre.window.decorView) }
    }
}
