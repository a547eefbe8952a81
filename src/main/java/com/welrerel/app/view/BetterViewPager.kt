/*
 * A ViewPager whose touch handlers catch IllegalArgumentException from the base class and report
 * the event as not handled.
 */
package com.welrerel.app.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

open class BetterViewPager : ViewPager {
    
    constructor(context: Context) : super(context)
    
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            // When this throws, returning false means the pager does not intercept, so the touch
            // continues to the child view.
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }
    
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }
}
