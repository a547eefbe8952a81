/*
 * Starts each user activity from the intent the app itself builds, and shows each user dialog on a
 * PersistentActivity host. It then compares the class of the presenter each one holds with the
 * expected presenter class. Activities are built with Robolectric's setup. Dialogs are shown
 * through the host's support fragment manager and waited for with UserScreens.until until they are
 * added. Both tests gather every presenter class first and compare whole lists, so one assertion
 * reports all mismatches in order.
 */
package com.welrerel.feature

import android.app.Activity
import android.content.Intent
import com.welrerel.mvp.PersistentActivity
import com.welrerel.app.fragment.BaseMvpDialogFragment
import com.welrerel.feature.advancedsetting.AdvancedSettingActivity
import com.welrerel.feature.advancedsetting.AdvancedSettingPresenterImpl
import com.welrerel.feature.blockzone.addzone.AddZoneActivity
import com.welrerel.feature.blockzone.blockzone.BlockZoneActivity
import com.welrerel.feature.blockzone.blockzone.BlockZonePresenter
import com.welrerel.feature.bookmark.PersonalOptionDialog
import com.welrerel.feature.bookmark.PersonalOptionPresenter
import com.welrerel.feature.followpublisher.FollowPublisherActivity
import com.welrerel.feature.followpublisher.FollowPublisherPresenter
import com.welrerel.feature.injection.PersonalDialog
import com.welrerel.feature.injection.PersonalizationPresenter
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogPresenter
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.notificationcenter.NotificationCenterActivity
import com.welrerel.feature.notificationcenter.NotificationCenterPresenter
import com.welrerel.feature.notificationsetting.NotificationSettingActivity
import com.welrerel.feature.notificationsetting.NotificationSettingPresenter
import com.welrerel.feature.offline.download.DownloadActivity
import com.welrerel.feature.offline.download.OfflineDownloadPresenter
import com.welrerel.feature.offline.downloaddialog.DownloadDialogFragment
import com.welrerel.feature.offline.downloaddialog.DownloadDialogPresenter
import com.welrerel.feature.offline.downloaddialog.DownloadDialogScreen
import com.welrerel.feature.offline.zonecontent.ZoneContentActivity
import com.welrerel.feature.offline.zonecontent.ZoneContentPresenter
import com.welrerel.feature.offline.zonecontent.ZoneContentScreen
import com.welrerel.feature.publisher.PublisherActivity
import com.welrerel.feature.publisher.PublisherPresenter
import com.welrerel.feature.publisherprofile.PublisherProfileActivity
import com.welrerel.feature.publisherprofile.PublisherProfilePresenter
import com.welrerel.feature.publisherprofile.PublisherProfileScreen
import com.welrerel.feature.settingdialog.SettingDialogFragment
import com.welrerel.feature.settingdialog.SettingDialogPresenter
import com.welrerel.feature.settingdialog.SettingDialogScreen
import com.welrerel.feature.suggestfollowpublisher.SuggestFollowPublisherActivity
import com.welrerel.feature.suggestfollowpublisher.SuggestFollowPublisherPresenter
import com.welrerel.feature.themepicker.ThemePickerActivity
import com.welrerel.feature.themepicker.ThemePickerPresenter
import com.welrerel.feature.useranswer.UserAnswerActivity
import com.welrerel.feature.useranswer.UserAnswerPresenter
import com.welrerel.feature.userbookmark.UserBookmarkActivity
import com.welrerel.feature.userbookmark.UserBookmarkPresenter
import com.welrerel.feature.usercomment.CommentListPresenter
import com.welrerel.feature.usercomment.UserCommentActivity
import com.welrerel.feature.usercontentoptiondialog.UserContentOptionDialogFragment
import com.welrerel.feature.usercontentoptiondialog.UserContentOptionDialogPresenter
import com.welrerel.feature.usercontentoptiondialog.UserContentOptionDialogScreen
import com.welrerel.feature.userhistory.UserHistoryActivity
import com.welrerel.feature.userhistory.UserHistoryPresenter
import com.welrerel.feature.userpoll.UserPollActivity
import com.welrerel.feature.userpoll.UserPollPresenter
import com.welrerel.mvp.MvpActivity
import com.welrerel.repository.model.Zone
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The user screens as the program joins them: each one, started the way the app starts it, gets its presenter
 * from its own child graph of the app's root graph (its *ComponentImpl over its module and factories).
 */
@RunWith(RobolectricTestRunner::class)
class UserScreensGraphTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Started once for the class, before any screen is built.
            NewsApiServer.start()
        }
    }

    /**
     * Read through UserScreens on each access, so it is always the current test's Robolectric
     * application.
     */
    private val app get() = UserScreens.app

    @Test
    fun eachActivityGetsItsPresenterThroughTheGraph() {
        // Each pair holds one screen's intent and the exact presenter class expected.
        // PublisherProfileActivity and ZoneContentActivity need a screen argument, and
        // NotificationSettingActivity is started from a plain explicit Intent.
        val screens: List<Pair<Intent, Class<*>>> = listOf(
                UserCommentActivity.createIntent(app) to CommentListPresenter::class.java,
                UserAnswerActivity.createIntent(app) to UserAnswerPresenter::class.java,
                UserPollActivity.createIntent(app) to UserPollPresenter::class.java,
                UserHistoryActivity.newIntent(app) to UserHistoryPresenter::class.java,
                UserBookmarkActivity.createIntent(app) to UserBookmarkPresenter::class.java,
                NotificationCenterActivity.createIntent(app) to NotificationCenterPresenter::class.java,
                Intent(app, NotificationSettingActivity::class.java) to NotificationSettingPresenter::class.java,
                PublisherActivity.createIntent(app) to PublisherPresenter::class.java,
                PublisherProfileActivity.createIntent(app, PublisherProfileScreen(1, "Tin Nhanh", "p_1", null, false)) to PublisherProfilePresenter::class.java,
                FollowPublisherActivity.newIntent(app) to FollowPublisherPresenter::class.java,
                SuggestFollowPublisherActivity.newIntent(app) to SuggestFollowPublisherPresenter::class.java,
                AdvancedSettingActivity.createIntent(app) to AdvancedSettingPresenterImpl::class.java,
                ThemePickerActivity.createIntent(app) to ThemePickerPresenter::class.java,
                BlockZoneActivity.createIntent(app) to BlockZonePresenter::class.java,
                AddZoneActivity.createIntent(app) to com.welrerel.feature.blockzone.addzone.AddZonePresenter::class.java,
                DownloadActivity.createIntent(app) to OfflineDownloadPresenter::class.java,
                ZoneContentActivity.create(app, ZoneContentScreen(Zone("c_1", "Thời sự", false))) to ZoneContentPresenter::class.java)
        // The expected class in each pair is ignored here and used only in the final comparison.
        val got = screens.map { (intent, _) ->
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            // setup drives the activity through create, start and resume before the presenter is
            // read; the cast fails if a screen is not an MvpActivity.
            val activity = Robolectric.buildActivity(type, intent).setup().get() as MvpActivity<*, *, *>
            // The runtime class is taken, so a subclass or another implementation of the expected
            // presenter counts as a mismatch.
            activity.presenter::class.java
        }
        // The lists compare in the order of screens, so a failure shows every wrong position at
        // once.
        assertEquals(screens.map { it.second }, got)
    }

    @Test
    fun eachDialogGetsItsPresenterThroughTheGraph() {
        // One host activity serves all the dialogs, which are shown on its support fragment
        // manager.
        val host = Robolectric.buildActivity(PersistentActivity::class.java).setup().get()
        // Each dialog comes from its own newInstance, with the screen argument it needs, paired
        // with its exact presenter class.
        val dialogs: List<Pair<BaseMvpDialogFragment<*, *, *, *>, Class<*>>> = listOf(
                LoginDialogFragment.newInstance(LoginDialogScreen("Đăng nhập")) to LoginDialogPresenter::class.java,
                SettingDialogFragment.newInstance(SettingDialogScreen("1001", false, false, false, false)) to SettingDialogPresenter::class.java,
                UserContentOptionDialogFragment.newInstance(UserContentOptionDialogScreen(UserContentOptionDialogScreen.Type.BOOKMARK)) to UserContentOptionDialogPresenter::class.java,
                DownloadDialogFragment.newInstance(DownloadDialogScreen("Thời sự")) to DownloadDialogPresenter::class.java,
                PersonalDialog.newInstance() to PersonalizationPresenter::class.java,
                PersonalOptionDialog.newInstance() to PersonalOptionPresenter::class.java)
        // Dialogs are shown one after another on the same host, and the earlier ones are not
        // dismissed.
        val got = dialogs.map { (dialog, _) ->
            dialog.show(host.supportFragmentManager)
            // until runs the main looper with no clock step, pausing 20 ms between checks for up
            // to 15 000 ms, and throws AssertionError naming the dialog's simple class name on
            // timeout.
            UserScreens.until("${dialog::class.java.simpleName} shown") { dialog.isAdded }
            // The presenter is read only once isAdded holds.
            dialog.presenter::class.java
        }
        // As with the activities, whole lists in order are compared, so one run reports every
        // dialog that got a wrong presenter.
        assertEquals(dialogs.map { it.second }, got)
    }
}
