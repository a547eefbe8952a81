package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * ViewPager that lets a [TouchImageView] scroll its image before the pager takes over the swipe
 */

class TouchImageViewPager : BetterViewPager {
    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    /**
     * Only a view that is itself a TouchImageView is asked, with -dx because the pager's sign is
     * the reverse of the image's. All other views use the default check.
     */
    override fun canScroll(v: View, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean {
        return ((v as? TouchImageView) ?: return super.canScroll(v, checkV, dx, x, y)).canScrollBy(-dx)
    }
}
