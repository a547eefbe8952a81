/*
 * Takes the full width its parent offers but only one pixel of height, whatever the height spec
 * says. Its children are never measured here.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class IMAAdsLayout : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // keep width
        setMeasuredDimension(width, 0x1)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Children are never laid out
        if (visibility != VISIBLE) return
    }
}
