package com.welrerel.feature

import android.os.Looper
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
