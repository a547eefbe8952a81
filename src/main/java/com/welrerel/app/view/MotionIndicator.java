/*
 * Abstract base view tied to a ViewPager that reads the device's scaled paging touch slop when it
 * is built. It leaves the item count to subclasses, shares the current page and the pager with
 * them, and consumes every touch event it receives.
 */
package com.welrerel.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

abstract class MotionIndicator extends View {

    private int touchSlop;
    private float lastMotionX = -1;
    private int activePointerId = -1;
    protected int currentPage;
    protected ViewPager viewPager;

    public MotionIndicator(Context context) {
        // The shorter constructors chain into the three-argument one, so the touch slop is read on
        // every construction path.
        this(context,null);
    }

    public MotionIndicator(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MotionIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledPagingTouchSlop();
    }

    /**
     * Subclasses supply the number of items to show.
     */
    protected abstract int getCount();

    // Consumes every touch event so it does not reach the views below.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }
}
