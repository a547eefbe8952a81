package com.welrerel.app.view.channelcustomcoordinatorlayout

import android.content.Context
import android.util.AttributeSet

/** The behavior a [CustomAppBarLayout] lays out and scrolls under. */
open class FlingBehavior : CustomAppBarLayout.Behavior {
    constructor() : super()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
