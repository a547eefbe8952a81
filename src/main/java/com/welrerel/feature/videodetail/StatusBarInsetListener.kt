package com.welrerel.feature.videodetail

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

// Sizes the view to the height of the top system window inset.
internal object StatusBarInsetListener : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        view.layoutParams = view.layoutParams.apply {
            // Sets only the height; other layout params of the view are kept.
            height = insets.systemWindowInsetTop
        }
        // Insets are returned unchanged, so later listeners still see the full values.
        return insets
    }
}
