/*
 * Sets the view's top margin to the system window's top inset and returns the insets unconsumed.
 */
package com.welrerel.feature.onboarding.followpublisher

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

object TopInsetListener : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        // The cast throws if the view's layout params do not carry margins.
        val params = v.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = insets.systemWindowInsetTop
        v.layoutParams = params
        return insets
    }
}
