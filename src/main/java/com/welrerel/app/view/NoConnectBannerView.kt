/*
 * Shows one horizontally centered row made of a message followed by optional update and more
 * views. onMeasure gives update and more their natural widths first and lets the message take at
 * most the width that remains inside the padding. onLayout then sums the visible widths and
 * centers the whole group.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import binding.bindView
import com.zalo.news.R

class NoConnectBannerView : FrameLayout {
    private val messageView: View by bindView(R.id.networkConnect_message)
    private val updateView: View by bindView(R.id.networkConnect_update)
    private val moreView: View by bindView(R.id.networkConnect_more)

    /**
     * Padding is not clipped, so children may draw into the padding area; every constructor sets
     * this.
     */
    constructor(context: Context) : super(context) {
        clipToPadding = false
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        clipToPadding = false
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        clipToPadding = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        // The size from the parent's height spec becomes the exact height of the message and more
        // views. The banner's own height is then the message's measured height.
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        var updateWidth = 0
        var moreWidth = 0
        val unspecifiedWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val exactlyHeightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        if (updateView.visibility != View.GONE) {
            // Measured with no width or height limit, so update keeps its natural size and is
            // centered vertically later.
            updateView.measure(unspecifiedWidthSpec, unspecifiedWidthSpec)
            updateWidth = updateView.measuredWidth
        }
        if (moreView.visibility != View.GONE) {
            moreView.measure(unspecifiedWidthSpec, exactlyHeightSpec)
            moreWidth = moreView.measuredWidth
        }

        // Message width is capped by what update and more leave: in a 360 px banner with no
        // padding, update 60 and more 40, the message may use at most 260.
        messageView.measure(View.MeasureSpec.makeMeasureSpec(width - updateWidth - moreWidth - paddingLeft - paddingRight,
                View.MeasureSpec.AT_MOST),
                exactlyHeightSpec)

        setMeasuredDimension(width, messageView.measuredHeight)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val y = paddingTop
        // Sum of the visible children's widths, used to center the group.
        var totalTextWidth = messageView.measuredWidth
        if (updateView.visibility != View.GONE) {
            totalTextWidth += updateView.measuredWidth
        }
        if (moreView.visibility != View.GONE) {
            totalTextWidth += moreView.measuredWidth
        }
        // Left edge of the centered group: with measuredWidth 360, no padding, message 200, update
        // 60 and more 40, the total is 300 and the group starts at 30.
        var startMsgViewX = paddingLeft + (measuredWidth - totalTextWidth - paddingLeft - paddingRight) / 2
        messageView.layout(startMsgViewX,
                y,
                startMsgViewX + messageView.measuredWidth,
                y + messageView.measuredHeight)
        startMsgViewX += messageView.measuredWidth
        if (updateView.visibility != View.GONE) {
            // Update is centered vertically in the banner, while message and more are top-aligned
            // at paddingTop.
            val updateY = (measuredHeight - updateView.measuredHeight) / 2
            updateView.layout(startMsgViewX,
                    updateY,
                    startMsgViewX + updateView.measuredWidth,
                    updateY + updateView.measuredHeight)
            startMsgViewX += updateView.measuredWidth
        }
        if (moreView.visibility != View.GONE) {
            moreView.layout(startMsgViewX,
                    y,
                    startMsgViewX + moreView.measuredWidth,
                    y + moreView.measuredHeight)
        }
    }
}
