/*
 * A view pager that, when its height is not exact, measures each child at the full content width
 * with a free height and adopts the tallest child's height as its exact height. It reports whether
 * it can be swiped to SwipeLeftToDismissLayout through a flag its owner sets.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

class WrapContentViewPager : BetterViewPager,
        SwipeLeftToDismissLayout.SwipeableChild {

    private var readyForSwipe = false

    fun setReadyForSwipe(readyForSwipe: Boolean) {
        this.readyForSwipe = readyForSwipe
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        // Posting requestLayout re-measures on a later pass, so the wrapped height takes in the
        // added child.
        post { requestLayout() }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            // Wrap the height to the tallest child
            var maxHeight = 0
            val width = MeasureSpec.getSize(widthMeasureSpec)
            val contentWidth = width - paddingLeft - paddingRight
            val contentSpecWidth = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY)
            val contentHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                child.measure(contentSpecWidth, contentHeightSpec)
                maxHeight = Math.max(maxHeight, child.measuredHeight)
            }
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY))
        }
    }

    /**
     * Returns false until setReadyForSwipe(true) is called.
     */
    override fun canSwipe(): Boolean {
        return readyForSwipe
    }
}
