/*
 * A FrameLayout that measures and places a fixed set of children by hand. An avatar sits at the
 * left with a title beside it, a bottom row holds the sponsored label, the publisher and the
 * remove control, and a report view is laid over the whole height. onMeasure sizes each child from
 * the width left after the avatar and earlier children, and onLayout places them from those
 * measured sizes, so both must agree on which children are GONE. When the view itself is not
 * VISIBLE, it measures to zero height and lays out nothing.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import binding.ViewBinder
import com.welrerel.R

class CommentAdsNativeView : FrameLayout {

    private val avatarView: View     by ViewBinder.bindView(this, R.id.comment_ads_iv_avatar)
    private val titleView: View      by ViewBinder.bindView(this, com.zalo.news.R.id.content_tv_title)
    private val sponsoredView: View  by ViewBinder.bindView(this, R.id.content_tv_sponsored)
    private val publisherView: View  by ViewBinder.bindView(this, com.zalo.news.R.id.content_tv_publisher)
    private val removeView: View     by ViewBinder.bindView(this, R.id.content_iv_remove)
    private val reportView: View     by ViewBinder.bindView(this, com.zalo.news.R.id.content_tv_report)
    private val paddingSmall: Int    by ViewBinder.bindDimen(this, R.dimen.paddingSmall)
    private val paddingNormal: Int   by ViewBinder.bindDimen(this, R.dimen.paddingNormal)
    private val paddingMedium: Int   by ViewBinder.bindDimen(this, R.dimen.paddingMedium)


    constructor(context: Context) : super(context) {
        clipToPadding = true
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        clipToPadding = true
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        clipToPadding = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val viewWidth = View.MeasureSpec.getSize(widthMeasureSpec)

        // Both INVISIBLE and GONE collapse the view to zero height but keep the full width.
        if (visibility != View.VISIBLE) {
            setMeasuredDimension(viewWidth, 0)
            return
        }

        // availableWidth is an UNSPECIFIED spec of size 0, so children measured with it take their
        // natural size in that dimension.
        val availableWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        val avatarLp = avatarView.layoutParams as FrameLayout.LayoutParams
        // The avatar is measured exactly at the width and height from its layout params.
        avatarView.measure(View.MeasureSpec.makeMeasureSpec(avatarLp.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(avatarLp.height, View.MeasureSpec.EXACTLY))
        var widthUsed = 0
        // Example: with an avatar of 48, a paddingMedium of 12 and a paddingNormal of 8, widthUsed
        // is 80, so on a 360-wide view the title may use at most 280.
        widthUsed += avatarView.measuredWidth + paddingMedium * 2 + paddingNormal
        var heightUsed = avatarView.measuredHeight + avatarLp.topMargin + avatarLp.bottomMargin
        titleView.measure(View.MeasureSpec.makeMeasureSpec(viewWidth - widthUsed, View.MeasureSpec.AT_MOST), availableWidth)

        var toolHeight = 0
        if (removeView.visibility != View.GONE) {
            removeView.measure(availableWidth, availableWidth)
            // The remove and sponsored widths are added before the publisher is measured, so the
            // publisher gets whatever is left of the row. The remove control adds width but not to
            // toolHeight.
            widthUsed += removeView.measuredWidth
        }
        if (sponsoredView.visibility != View.GONE) {
            sponsoredView.measure(availableWidth, availableWidth)
            widthUsed += sponsoredView.measuredWidth
            toolHeight = Math.max(toolHeight, sponsoredView.measuredHeight)
        }
        if (publisherView.visibility != View.GONE) {
            publisherView.measure(View.MeasureSpec.makeMeasureSpec(viewWidth - widthUsed, View.MeasureSpec.AT_MOST), availableWidth)
            toolHeight = Math.max(toolHeight, publisherView.measuredHeight)
        }
        // The height is the taller of the avatar column with its margins and the title plus the
        // tallest bottom-row item. Example: 48 + 8 of margins gives 56, while 40 + 20 gives 60, so
        // heightUsed is 60.
        heightUsed = Math.max(heightUsed, titleView.measuredHeight + toolHeight)
        if (reportView.visibility != View.GONE) {
            val lp = reportView.layoutParams as ViewGroup.MarginLayoutParams
            // The report view is measured exactly to the full width and height, less its margins,
            // so it covers the whole card.
            reportView.measure(
                    View.MeasureSpec.makeMeasureSpec(viewWidth - lp.leftMargin - lp.rightMargin, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(heightUsed - lp.topMargin - lp.bottomMargin, View.MeasureSpec.EXACTLY))
        }

        setMeasuredDimension(viewWidth, heightUsed)
    }

    override fun onLayout(changed: Boolean, left: Int, t: Int, right: Int, bottom: Int) {
        if (visibility != View.VISIBLE) {
            return
        }
        val viewHeight = measuredHeight
        val paddingLeft = paddingLeft
        val paddingTop = paddingTop

        val viewRight = measuredWidth - paddingRight

        val avatarLp = avatarView.layoutParams as FrameLayout.LayoutParams
        val avatarLeft = paddingLeft + avatarLp.leftMargin
        val avatarTop = paddingTop + avatarLp.topMargin
        avatarView.layout(avatarLeft, avatarTop, avatarLeft + avatarView.measuredWidth, avatarTop + avatarView.measuredHeight)

        var titleLeft = avatarLeft + avatarView.measuredWidth + paddingNormal
        titleView.layout(titleLeft, paddingTop, titleLeft + titleView.measuredWidth, paddingTop + titleView.measuredHeight)

        // The top of the bottom row is the view height minus the publisher's measured height.
        val toolTop = viewHeight - publisherView.measuredHeight
        if (sponsoredView.visibility != View.GONE) {
            sponsoredView.layout(titleLeft, toolTop, titleLeft + sponsoredView.measuredWidth, toolTop + sponsoredView.measuredHeight)
            // A visible sponsored label pushes the publisher right by its own width plus
            // paddingSmall.
            titleLeft += sponsoredView.measuredWidth + paddingSmall
        }
        val toolBottom = toolTop + sponsoredView.measuredHeight
        if (removeView.visibility != View.GONE) {
            // The remove control is right-aligned against the right padding and bottom-aligned to
            // the sponsored label's bottom.
            removeView.layout(viewRight - removeView.measuredWidth, toolBottom - removeView.measuredHeight, viewRight, toolBottom)
        }
        val publisherLeft = titleLeft
        if (publisherView.visibility != View.GONE) {
            publisherView.layout(publisherLeft, toolTop, publisherLeft + publisherView.measuredWidth, toolTop + publisherView.measuredHeight)
        }
        if (reportView.visibility != View.GONE) {
            val lp = reportView.layoutParams as ViewGroup.MarginLayoutParams
            // The report view is placed at its margins from the view's edges, ignoring padding,
            // which matches the way it was measured.
            reportView.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + reportView.measuredWidth, lp.topMargin + reportView.measuredHeight)
        }
    }
}
