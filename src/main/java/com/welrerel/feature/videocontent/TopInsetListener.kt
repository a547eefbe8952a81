/*
 * Sets a view's height to the top system window inset, such as the status bar, and returns the
 * insets unchanged.
 */
package com.welrerel.feature.videocontent

import android.view.View
import android.view.WindowInsets

object TopInsetListener : View.OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        val layoutParams = view.layoutParams
        layoutParams.height = insets.systemWindowInsetTop
        view.layoutParams = layoutParams
        return insets
    }

}
