package com.welrerel.feature.zonecontenttab

import android.os.Looper
import android.support.v4.app.Fragment
import com.welrerel.feature.runMainLooperUntil
import com.welrerel.mvp.PersistentActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Test helper: hosts a tab fragment in the app's base activity, an MvpHost (as the main screen's pager does), and lets the
 * app's io and computation threads and the main looper run until [done] holds or ten seconds pass.
 */
object ZoneTabHost {

    fun <F : Fragment> show(fragment: F): F {
        val activity = Robolectric.buildActivity(PersistentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    fun settle(done: () -> Boolean) {
        if (!done()) runMainLooperUntil(10_000, 50, 20, done)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
