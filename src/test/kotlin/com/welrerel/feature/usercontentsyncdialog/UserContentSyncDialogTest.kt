/*
 * Hosts the sync dialog fragment in a bare FragmentActivity that implements the fragment's
 * Listener and records each callback as "yes" or "no". Each test opens the dialog with fixed
 * strings and idles the main looper so it is built. The test then clicks a view in the dialog's
 * window and idles again. Finally it checks the recorded answers and that the fragment has been
 * removed. No server is involved.
 */
package com.welrerel.feature.usercontentsyncdialog

import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import com.welrerel.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The bookmark/history sync offer: it shows the setting's message and option labels, and the
 * user's choice (or the close icon, which counts as "no") reaches the screen that opened it and
 * closes the dialog.
 */
@RunWith(RobolectricTestRunner::class)
class UserContentSyncDialogTest {

    class Host : FragmentActivity(), UserContentSyncDialogFragment.Listener {
        /**
         * Answers are kept in order, so a doubled callback shows as two entries and fails the
         * single-item assertions.
         */
        val answers = mutableListOf<String>()
        override fun onPositiveClick() { answers += "yes" }
        override fun onNegativeClick() { answers += "no" }
    }

    /**
     * JUnit makes a new test instance per method, so each test gets a fresh host with an empty
     * answers list.
     */
    private val host = Robolectric.buildActivity(Host::class.java).setup().get()

    private fun open(): Pair<UserContentSyncDialogFragment, View> {
        val dialog = UserContentSyncDialogFragment.newInstance(UserContentSyncDialogScreen("Đồng bộ tin đã lưu?", "Đồng bộ", "Để sau"))
        dialog.show(host.supportFragmentManager)
        // Idling runs the fragment transaction that builds the dialog; reading dialog.dialog
        // before it would find nothing.
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog's views live in its own window, so they are looked up from that window's
        // decor view, not the host's.
        return dialog to dialog.dialog.window.decorView
    }

    @Test
    fun showsTheOfferAndHandsOnYes() {
        val (dialog, root) = open()
        assertEquals("Đồng bộ tin đã lưu?", root.findViewById<TextView>(R.id.usercontentsyncdialog_tv_message).text.toString())
        assertEquals("Đồng bộ", root.findViewById<TextView>(R.id.usercontentsyncdialog_tv_positive).text.toString())
        assertEquals("Để sau", root.findViewById<TextView>(R.id.usercontentsyncdialog_tv_negative).text.toString())

        root.findViewById<View>(R.id.usercontentsyncdialog_tv_positive).performClick()
        // This idle lets the dismissal run, so isAdded reflects the closed dialog.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("yes"), host.answers)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun theCloseIconAnswersNo() {
        val (dialog, root) = open()
        root.findViewById<View>(R.id.usercontentsyncdialog_iv_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("no"), host.answers)
        assertFalse(dialog.isAdded)
    }
}
