package com.welrerel.feature

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The screen tests' one wait: runs the main looper (advancing its clock by [stepMs] each round, or only what is due when
 * [stepMs] is 0), lets the app's worker threads answer for [pauseMs], and stops once [done] holds or [timeoutMs] passed.
 * Returns whether [done] held.
 */
fun runMainLooperUntil(timeoutMs: Long, stepMs: Long, pauseMs: Long, done: () -> Boolean): Boolean {
    val looper = shadowOf(Looper.getMainLooper())
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        if (stepMs > 0) looper.idleFor(Duration.ofMillis(stepMs)) else looper.idle()
        if (done()) return true
        if (System.currentTimeMillis() > end) return false
        Thread.sleep(pauseMs)
    }
}

/** A finger's tap at the middle of [view], through its window: the view that lies under the finger takes it (and runs the click it posts). */
fun fingerTap(view: View) {
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
    shadowOf(Looper.getMainLooper()).idle()
}
