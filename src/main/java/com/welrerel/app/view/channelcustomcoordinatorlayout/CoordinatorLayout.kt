package com.welrerel.app.view.channelcustomcoordinatorlayout

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * The design library's coordinator layout for the channel pages, whose children's layout params are this package's
 * [LayoutParams] (the page reads its app bar's behavior through them).
 */
open class CoordinatorLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : android.support.design.widget.CoordinatorLayout(context, attrs, defStyleAttr) {

    class LayoutParams : android.support.design.widget.CoordinatorLayout.LayoutParams {
        constructor(width: Int, height: Int) : super(width, height)

        constructor(source: ViewGroup.LayoutParams) : super(source)

        /** A copy of [source] with what it read from its XML attributes. */
        constructor(source: android.support.design.widget.CoordinatorLayout.LayoutParams) : super(source) {
            gravity = source.gravity
            anchorGravity = source.anchorGravity
            keyline = source.keyline
            insetEdge = source.insetEdge
            dodgeInsetEdges = source.dodgeInsetEdges
            anchorId = source.anchorId
            behavior = source.behavior
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = LayoutParams(super.generateLayoutParams(attrs))

    override fun generateDefaultLayoutParams(): LayoutParams =
            LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): LayoutParams = LayoutParams(p ?: generateDefaultLayoutParams())
}
