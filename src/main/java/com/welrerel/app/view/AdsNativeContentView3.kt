/*
 * Custom FrameLayout for a horizontal ad card: a cover on the left, a title top-aligned to its
 * right, and a bottom-aligned row of an optional sponsored label and the publisher, with an
 * optional remove control in the bottom-right corner and an optional report view covering the
 * card. onMeasure measures the title first and then shrinks a shared contentMaxWidth as it
 * measures the remove control and the sponsored label, so the publisher gets whatever width is
 * left. The card height is the larger of the cover with its margins and the title stacked over the
 * row. onLayout reuses those measured sizes and the same inset choice made from isPhone.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import binding.bindBool
import binding.bindDimen
import binding.bindView
import com.welrerel.app.util.CoverSizer
import com.zalo.news.R

class AdsNativeContentView3 : FrameLayout {
    private val titleView by bindView<View>(R.id.content_tv_title)
    private val sponsoredView by bindView<View>(com.welrerel.R.id.content_tv_sponsored)
    private val publisherView by bindView<View>(R.id.content_tv_publisher)
    private val coverView by bindView<View>(com.welrerel.R.id.content_iv_cover)
    private val removeView by bindView<View>(com.welrerel.R.id.content_iv_remove)
    private val reportView by bindView<View>(R.id.content_tv_report)


    //dimen
    private val paddingSmall by bindDimen(com.welrerel.R.dimen.paddingSmall)
    private val paddingNormal by bindDimen(com.welrerel.R.dimen.paddingNormal)
    private val paddingMedium by bindDimen(com.welrerel.R.dimen.paddingMedium)
    private val isPhone by bindBool(com.welrerel.R.bool.isPhone)
    private val paddingVerticalModeLarge by bindDimen(com.welrerel.R.dimen.contentPaddingVerticalModeLarge)

    constructor(context: Context?) : super(context) {
        // Every constructor turns on clipToPadding so children are clipped to the padding area.
        clipToPadding = true
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        clipToPadding = true
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        clipToPadding = true
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        if (visibility != View.VISIBLE) {
            // collapse view if hidden
            setMeasuredDimension(w, 1)
            return
        }
        // measure content
        val childHSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val childVSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)

        //cover
        val coverMarginLp = coverView.layoutParams as MarginLayoutParams
        val coverPaddingLeft = if(isPhone) paddingMedium else paddingVerticalModeLarge
        val coverMaxWidth = w - coverPaddingLeft * 2
        val coverMaxHeight = paddingSmall
        // paddingSmall is passed as the height limit, and whatever size CoverSizer returns is
        // imposed EXACTLY.
        val coverSize = CoverSizer.getCoverSize(coverMaxWidth, coverMaxHeight)
        coverView.measure(MeasureSpec.makeMeasureSpec(coverSize.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(coverSize.height, MeasureSpec.EXACTLY))

        // cover and title
        val coverPaddingRight = if(isPhone) paddingMedium else paddingVerticalModeLarge
        // The width to the right of the cover, e.g. 720 - 200 - 16*2 - 12 = 476.
        var contentMaxWidth = w - coverView.measuredWidth - coverPaddingRight * 2 - paddingNormal
        val contentHeight = coverView.measuredHeight + coverMarginLp.topMargin + coverMarginLp.bottomMargin
        // title
        titleView.measure(MeasureSpec.makeMeasureSpec(contentMaxWidth, MeasureSpec.AT_MOST), childVSpec)
        // remove
        if(removeView.visibility != View.GONE) {
            removeView.measure(childHSpec, childVSpec)
            // The title was measured before this subtraction, so only the bottom row loses the
            // remove control's width.
            contentMaxWidth -= removeView.measuredWidth
        }

        // publisher
        var ph = 0
        if(sponsoredView.visibility != View.GONE) {
            sponsoredView.measure(childHSpec, childVSpec)
            // The sponsored label and its paddingSmall gap are also deducted, e.g. 476 - 40 - (80
            // + 8) = 348 left as the publisher's AT_MOST limit.
            contentMaxWidth -= sponsoredView.measuredWidth + paddingSmall
            ph = Math.max(0, sponsoredView.measuredHeight)

        }
        if(publisherView.visibility != View.GONE) {
            publisherView.measure(MeasureSpec.makeMeasureSpec(contentMaxWidth, MeasureSpec.AT_MOST), childVSpec)
            ph = Math.max(ph, publisherView.measuredHeight)
        }

        // For example, a cover of 120 with margins of 8 + 8 gives 136, which beats a title of 60
        // plus a row of 30 (90), so h = 136.
        val h = Math.max(contentHeight, titleView.measuredHeight + ph)

        // report
        if(reportView.visibility != View.GONE) {
            val lp = reportView.layoutParams as MarginLayoutParams
            reportView.measure(MeasureSpec.makeMeasureSpec(w - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY))
        }

        // set Measure Dimensions
        setMeasuredDimension(w, h + paddingTop * 2)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (visibility != View.VISIBLE) return

        val l = paddingTop
        val x = if(isPhone) paddingMedium else paddingVerticalModeLarge
        val w = measuredWidth
        // b is the bottom edge inside paddingBottom, and both the row and the remove control are
        // bottom-aligned to it.
        val b = measuredHeight - paddingBottom
        val coverTop = l + (coverView.layoutParams as MarginLayoutParams).topMargin


        coverView.layout(x, coverTop,
                x + coverView.measuredWidth, coverTop + coverView.measuredHeight)

        // The title starts paddingNormal to the right of the cover and is top-aligned at
        // paddingTop.
        var reverseX =  x + coverView.measuredWidth + paddingNormal
        titleView.layout(reverseX, l, reverseX + titleView.measuredWidth, l + titleView.measuredHeight)


        // The sponsored label shares the publisher's top edge, so the row ends at b.
        var reverseY = b - publisherView.measuredHeight
        if(removeView.visibility != View.GONE)
            removeView.layout(w - removeView.measuredWidth, b - removeView.measuredHeight, w, b)

        if(sponsoredView.visibility != View.GONE) {
            sponsoredView.layout(reverseX, reverseY, reverseX + sponsoredView.measuredWidth, reverseY + sponsoredView.measuredHeight)
            // The step matches the width plus paddingSmall that onMeasure deducted for the
            // sponsored label.
            reverseX += sponsoredView.measuredWidth + paddingSmall
        }

        if(publisherView.visibility != View.GONE) {
            publisherView.layout(reverseX, reverseY, reverseX + publisherView.measuredWidth, reverseY + publisherView.measuredHeight)
        }

        if(reportView.visibility != View.GONE) {
            val lp = reportView.layoutParams as MarginLayoutParams
            // The report view is placed at its margins over the whole card, as measured in
            // onMeasure.
            reportView.layout(lp.leftMargin, lp.topMargin,
                    lp.leftMargin + reportView.measuredWidth, lp.topMargin + reportView.measuredHeight)
        }
    }
}
