/*
 * Drag callback that makes an AppBarLayout refuse drag gestures, since canDrag returns false for
 * any layout passed in.
 */
package com.welrerel.feature.videodetail

import android.support.design.widget.AppBarLayout

class NoDragCallback internal constructor() : AppBarLayout.Behavior.DragCallback() {
    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
        return false
    }
}
