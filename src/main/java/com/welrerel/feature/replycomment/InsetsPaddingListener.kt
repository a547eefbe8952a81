/*
 * Sets a view's height to the window's top system inset each time insets are applied, and passes
 * the insets on unchanged.
 */
package com.welrerel.feature.replycomment

import android.view.View
import android.view.WindowInsets

internal object InsetsPaddingListener : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        val lp = v.layoutParams
        lp.height = insets.systemWindowInsetTop
        v.layoutParams = lp
        return insets
    }

}
