package com.welrerel.app.view.channelcustomcoordinatorlayout

import android.content.Context
import android.support.design.widget.AppBarLayout
import android.util.AttributeSet

/**
 * The collapsing header of a channel page: the design library's app bar, which tells [OffsetChangedListener]s how far
 * it is collapsed, and lays out under a [FlingBehavior] whose dragging a [Behavior.DragCallback] can refuse.
 */
@android.support.design.widget.CoordinatorLayout.DefaultBehavior(FlingBehavior::class)
open class CustomAppBarLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : AppBarLayout(context, attrs) {

    interface OffsetChangedListener {
        /** [offset] is 0 when expanded and -[getTotalScrollRange] when collapsed. */
        fun onOffsetChanged(appBarLayout: CustomAppBarLayout, offset: Int)
    }

    open class Behavior : AppBarLayout.Behavior {
        constructor() : super()

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

        /** Whether the user may drag the header itself. */
        abstract class DragCallback : AppBarLayout.Behavior.DragCallback() {
            abstract fun canDrag(appBarLayout: CustomAppBarLayout): Boolean

            final override fun canDrag(appBarLayout: AppBarLayout): Boolean =
                    appBarLayout is CustomAppBarLayout && canDrag(appBarLayout)
        }
    }

    fun addAppBarStateListener(listener: OffsetChangedListener) {
        addOnOffsetChangedListener(OnOffsetChangedListener { _, offset -> listener.onOffsetChanged(this, offset) })
    }
}
