package com.welrerel.device.view

import android.view.View
import android.view.ViewTreeObserver

/** The screen helpers under the package name some screens import: one thing with the device.util ones. */
typealias ActivityUtils = com.welrerel.device.util.ActivityUtils

/** Runs [action] once, after this view's next complete draw. */
fun View.runAfterDrawCompleted(action: Runnable) {
    viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            viewTreeObserver.removeOnPreDrawListener(this)
            post(action)
            return true
        }
    })
}
