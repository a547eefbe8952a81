/*
 * Blocks a publisher through AddZoneActivity. The test signs in first, then taps the remove view
 * on the first row and confirms the dialog. It then polls the content service until publisher 1
 * appears among the publishers and no content in zone "c_-1" carries that publisher's id. The test
 * treats publisher 1 as the "Tin Nhanh" row it tapped.
 */
package com.welrerel.feature.blockzone

import android.support.v7.widget.RecyclerView
import android.view.View
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.welrerel.R
import com.welrerel.feature.UserScreens
import com.welrerel.feature.blockzone.addzone.AddZoneActivity
import com.welrerel.repository.model.SignInData
import io.reactivex.Single
import newsapi.NewsApiServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Blocking a publisher: "Chặn" on its row asks first; once confirmed the publisher is among the blocked ones and its
 * articles leave the zones the server serves this reader.
 */
@RunWith(RobolectricTestRunner::class)
class BlockPublisherTest {

    companion object {
        /**
         * Starts the server once, before the test runs.
         */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun aConfirmedBlockListsThePublisherAndDropsItsArticles() {
        // Waits for the sign-in to finish before the screen is built.
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "7302", "Reader 7302", null, null, null, "oauth-7302"))).blockingGet()
        val activity = Robolectric.buildActivity(AddZoneActivity::class.java, AddZoneActivity.createIntent(UserScreens.app)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.blockzone_addzone_rv)
        // findViewHolderForAdapterPosition returns null until the first row is laid out, so the
        // wait keeps polling through the empty list.
        UserScreens.until("the publishers listed") { "Tin Nhanh" in UserScreens.texts(list.findViewHolderForAdapterPosition(0)?.itemView) }

        // The !! holds because the wait above found this row.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.blockzone_blockzone_fl_remove1).performClick()
        // Comparing isShowing with true treats a missing dialog or one of another type as not yet
        // shown.
        UserScreens.until("the confirm dialog") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()

        // blockingFirst reads the service's current list of publishers.
        UserScreens.until("Tin Nhanh blocked") { UserScreens.service.observeAllPublishers().blockingFirst().any { it.id == 1 } }
        // Both checks ask the service, not the screen, so they pass once the block has been
        // applied.
        UserScreens.until("its articles gone from the zone") {
            // The condition reads the first element of the result for page 1 of 20 items in zone
            // "c_-1". It passes when no item in that element comes from publisher 1.
            UserScreens.service.getContentsWithAds("c_-1", 1, 20, "", false).blockingGet().first.none { it.publisherId == 1 }
        }
    }
}
