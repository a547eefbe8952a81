/*
 * Drives the advanced settings screen through Robolectric against NewsApiServer, which starts once
 * per class. The tests check four things: the rows' labels, clearing the cache through its confirm
 * dialog, the personal info dialog asking for a birth year, and the breaking-news switch keeping
 * its state across a recreate. Each test builds a fresh activity, taps views directly, and waits
 * with UserScreens.until until a dialog, toast, fragment or view reaches the expected state.
 */
package com.welrerel.feature.advancedsetting

import android.support.v7.widget.SwitchCompat
import android.view.View
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.welrerel.R
import com.welrerel.feature.UserScreens
import com.welrerel.repository.model.SignInData
import io.reactivex.Single
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The advanced settings: every row reads, clearing the cache says so, and the personal info dialog asks for
 * a birth year before it sends anything.
 */
@RunWith(RobolectricTestRunner::class)
class AdvancedSettingTest {

    companion object {
        /**
         * Starts the server once, before any test in the class.
         */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    /**
     * Builds, sets up and returns a new activity for each call. The tests share nothing but the
     * server.
     */
    private fun start() = Robolectric.buildActivity(AdvancedSettingActivity::class.java, AdvancedSettingActivity.createIntent(UserScreens.app)).setup().get()

    @Test
    fun theRowsReadAndClearingTheCacheSaysSo() {
        val activity = start()
        // Gathers the screen's texts from the content view down.
        val texts = UserScreens.texts(activity.findViewById(android.R.id.content))
        // containsAll ignores order and extra texts. The failure message lists every text read.
        assertTrue(texts.toString(), texts.containsAll(listOf("Cài đặt", "Tự động phát video", "Xóa bộ nhớ đệm", "Thông tin cá nhân", "Nguồn tin đã chặn", "Tin nóng")))

        activity.findViewById<View>(R.id.advancedsetting_fl_cache).performClick()
        // The dialog's positive button is pressed only once the latest dialog is a MaterialDialog.
        UserScreens.until("the clear-cache dialog") { ShadowDialog.getLatestDialog() is MaterialDialog }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        // Success is judged by the latest toast's text alone.
        UserScreens.until("the cache-cleared toast") { ShadowToast.getTextOfLatestToast() == "Đã xóa bộ nhớ đệm" }
    }

    @Test
    fun confirmingWithoutABirthYearAsksForOne() {
        // Signs in and waits for it to finish before the screen starts.
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "7326", "Reader 7326", null, null, null, "oauth-7326"))).blockingGet()
        val activity = start()
        activity.findViewById<View>(R.id.advancedsetting_fl_personal).performClick()
        // The personal info dialog is a fragment, found by the confirm view inside its view.
        // Fragments that have no view yet are skipped by the safe call.
        UserScreens.until("the personal info dialog") {
            activity.supportFragmentManager.fragments.any { it.view?.findViewById<View>(R.id.personal_fl_confirm) != null }
        }
        // Repeats the wait's lookup. first cannot throw here, because the wait already found a
        // match.
        activity.supportFragmentManager.fragments.first { it.view?.findViewById<View>(R.id.personal_fl_confirm) != null }
                .view!!.findViewById<View>(R.id.personal_fl_confirm).performClick()

        // The as? cast gives null while the latest dialog is missing or of another type, so
        // polling simply goes on.
        UserScreens.until("the year picker") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.customView?.findViewById<View>(R.id.simple_wheelview) != null }
    }

    @Test
    fun theBreakingNewsSwitchStillShowsAfterTheScreenIsRecreated() {
        // The controller is kept, not the activity, because recreate replaces the activity it
        // holds.
        val controller = Robolectric.buildActivity(AdvancedSettingActivity::class.java, AdvancedSettingActivity.createIntent(UserScreens.app)).setup()
        // Each call reads controller.get() again, so after the recreate it finds the switch in the
        // new activity.
        val breakingNews = { controller.get().findViewById<SwitchCompat>(R.id.notisetting_sw_breakingnews) }
        // The switch's state is read only after the switch is visible.
        UserScreens.until("the breaking-news switch") { breakingNews().visibility == View.VISIBLE }
        val checked = breakingNews().isChecked

        // Destroys the activity and builds a new one from saved state.
        controller.recreate()

        UserScreens.until("the breaking-news switch after the screen is recreated") { breakingNews().visibility == View.VISIBLE }
        // The switch in the new activity must be checked exactly as before.
        assertEquals(checked, breakingNews().isChecked)
    }
}
