/*
 * Places its children with their centres on evenly spaced points across the width inside
 * sidePadding, which is read from a styled attribute at construction. Measuring is left to
 * FrameLayout.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.welrerel.R

class FontSizeSeekBarView : FrameLayout {

    constructor(context: Context) : super(context) {
        readAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        readAttributes(attrs, defStyleAttr)
    }

    private var sidePadding = 0

    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val array = context.obtainStyledAttributes(
            attrs, R.styleable.FontSizeSeekBarView, defStyleAttr, 0
        )
        sidePadding = array.getDimensionPixelOffset(
            0, sidePadding
        )
        array.recycle()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // With zero or one child, childCount - 1 would be zero or less and there would be nothing
        // to space, so FrameLayout's own layout is used.
        if (childCount < 2) {
            super.onLayout(changed, left, top, right, bottom)
        } else {
            // Children are centred on evenly spaced points between the side paddings
            val innerSpacing = (measuredWidth - sidePadding * 2) / (childCount - 1)
            var x = sidePadding
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // Each child spans the full height of this view, whatever its measured height.
                child.layout(
                    x - child.measuredWidth / 2, 0, x + child.measuredWidth / 2, bottom - top
                )
                x += innerSpacing
            }
        }
    }

}
