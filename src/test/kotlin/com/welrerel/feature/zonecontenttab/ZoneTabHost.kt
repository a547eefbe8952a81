package com.welrerel.feature.zonecontenttab

import android.os.Looper
import android.support.v4.app.Fragment
import com.welrerel.mvp.PersistentActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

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
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        looper.idle()
    }
}
