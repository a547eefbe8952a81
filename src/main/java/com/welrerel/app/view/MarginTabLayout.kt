/*
 * Spaces the tabs of a smooth-scrolling tab layout using two margins read from styled attributes
 * at construction. outerMargin goes before the first tab and after the last one, and innerMargin
 * goes on both sides of each boundary between tabs. The margins are applied when
 * onPaperAdapterChanged runs, which walks the children of this layout's first child.
 */
package com.welrerel.app.view

import android.content.Context
import android.support.design.widget.TabLayoutSmoothScroll
import android.util.AttributeSet
import android.view.ViewGroup
import com.welrerel.R

class MarginTabLayout : TabLayoutSmoothScroll {

    constructor(context: Context?) : super(context) {
        readAttributes(null, 0)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs, 0)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        readAttributes(attrs, defStyleAttr)
    }

    /**
     * Both values are read as float dimensions and truncated to whole pixels when applied.
     */
    private var innerMargin = 0f
    private var outerMargin = 0f

    override fun onPaperAdapterChanged() {
        (getChildAt(0) as? ViewGroup)?.let { child ->
            for (i in 0 until child.childCount) {
                val tab = child.getChildAt(i)
                // Each tab's layout params must be MarginLayoutParams, or this cast throws.
                val params = tab.layoutParams as MarginLayoutParams
                // With inner 4 and outer 16, three tabs get left/right margins of 16/4, 4/4 and
                // 4/16, so adjacent tabs end up 8 pixels apart.
                when (i) {
                    // A single tab matches only this branch, so it gets an outer left and an outer
                    // right margin.
                    0 -> {
                        params.leftMargin = outerMargin.toInt()
                        params.rightMargin =
                            if (child.childCount == 1) outerMargin.toInt() else innerMargin.toInt()
                    }
                    child.childCount - 1 -> {
                        params.leftMargin = innerMargin.toInt()
                        params.rightMargin = outerMargin.toInt()
                    }
                    else -> {
                        params.leftMargin = innerMargin.toInt()
                        params.rightMargin = innerMargin.toInt()
                    }
                }
            }
        }
    }

    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val array = context.obtainStyledAttributes(
            attrs, R.styleable.MarginTabLayout, defStyleAttr, 0
        )
        // Index 0 of the styleable supplies innerMargin and index 1 supplies outerMargin; an
        // attribute that is missing keeps the default of 0.
        innerMargin = array.getDimension(
            0, innerMargin
        )
        outerMargin = array.getDimension(
            1, outerMargin
        )
        array.recycle()
    }

}
