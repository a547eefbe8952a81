/*
 * Ignores every touch until setSwipeable(true) is called, since swipeable starts false. It neither
 * intercepts touches from its children nor handles them itself.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class UnswipeableViewPager : BetterViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var swipeable = false

    fun setSwipeable(swipeable: Boolean) {
        this.swipeable = swipeable
    }

    /**
     * When not swipeable, the && skips the pager's own handling entirely.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return swipeable && super.onTouchEvent(ev)
    }


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return swipeable && super.onInterceptTouchEvent(ev)
    }
}
