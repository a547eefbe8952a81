/*
 * Lays out a news card by hand: a cover image with an optional video badge over its corner, then a
 * title, an optional description, and one meta row of publisher, time, comment count and a remove
 * button. onMeasure sizes every child and adds up a total height. onLayout then places the
 * children using only those measured sizes, so it depends on onMeasure having run first in the
 * same pass. Phone and non-phone modes differ in which resource sets the text inset and in whether
 * paddingLeft adds extra spacing around the badge and text block.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import binding.bindBool
import binding.bindDimen
import binding.bindView
import com.welrerel.app.util.CoverSizer
import com.zalo.news.R

class ContentLargeCoverView2 : FrameLayout {

    private val titleView by bindView<TextView>(R.id.content_tv_title)
    private val removeView by bindView<View>(com.welrerel.R.id.content_iv_remove)
    private val descriptionView by bindView<TextView>(com.welrerel.R.id.content_tv_desc)
    private val publisherView by bindView<TextView>(R.id.content_tv_publisher)
    private val timeView by bindView<TextView>(R.id.content_tv_time)
    private val commentView by bindView<TextView>(com.welrerel.R.id.content_tv_comment)
    private val coverView by bindView<ImageView>(com.welrerel.R.id.content_iv_cover)
    private val videoView by bindView<ImageView>(com.welrerel.R.id.content_iv_video)

    /**
     * On phones contentPaddingHorizontal is the text inset on each side; otherwise
     * paddingVerticalModeLarge serves as that horizontal inset.
     */
    private val contentPaddingHorizontal by bindDimen(com.welrerel.R.dimen.contentPaddingHorizontal)
    private val isPhone by bindBool(com.welrerel.R.bool.isPhone)
    private val paddingNormal by bindDimen(com.welrerel.R.dimen.paddingNormal)
    private val paddingVerticalModeLarge by bindDimen(com.welrerel.R.dimen.contentPaddingVerticalModeLarge)

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet?) : super(context, attr)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    /**
     * Width is taken from the spec whatever its mode; height ignores heightMeasureSpec and is
     * built only from the children.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        var h = 0

        val unspecMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        // The badge is measured at its natural size but adds no height, because it is drawn over
        // the cover.
        if (videoView.visibility != View.GONE) {
            videoView.measure(unspecMeasureSpec, unspecMeasureSpec)
        }
        // A visible cover gets an exact size from CoverSizer for the width less twice the left
        // padding; a gone cover is measured at zero height, so the next addition adds nothing.
        if (coverView.visibility != View.GONE) {
            val coverSize = CoverSizer.calculate(w - paddingLeft * 2)
            coverView.measure(MeasureSpec.makeMeasureSpec(coverSize.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(coverSize.height, MeasureSpec.EXACTLY))
        } else {
            coverView.measure(unspecMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY))
        }
        h += coverView.measuredHeight
        // For example, w = 1080 with a 48px inset gives wContent = 984, the cap for the title,
        // description and meta row.
        val wContent =
            if (isPhone) {
                w - contentPaddingHorizontal * 2
            } else {
                w - paddingVerticalModeLarge * 2
            }
        titleView.measure(MeasureSpec.makeMeasureSpec(wContent, MeasureSpec.AT_MOST), unspecMeasureSpec)
        h += titleView.measuredHeight

        if (descriptionView.visibility != View.GONE) {
            descriptionView.measure(MeasureSpec.makeMeasureSpec(wContent, MeasureSpec.AT_MOST), unspecMeasureSpec)
            h += descriptionView.measuredHeight
        }

        // Fixed-size items in the meta row are measured first, and the publisher gets what
        // remains: 984 − time 200 − comment 150 − remove 60 = 574px as its AT_MOST width. Row
        // height is the tallest of time, comment and publisher; the remove button's height is not
        // counted.
        var wSpace = wContent
        var rowHeight = 0
        if (timeView.visibility != View.GONE) {
            timeView.measure(unspecMeasureSpec, unspecMeasureSpec)
            wSpace -= timeView.measuredWidth
            rowHeight = Math.max(rowHeight, timeView.measuredHeight)
        }
        if (commentView.visibility != View.GONE) {
            commentView.measure(unspecMeasureSpec, unspecMeasureSpec)
            wSpace -= commentView.measuredWidth
            rowHeight = Math.max(rowHeight, commentView.measuredHeight)
        }
        if (removeView.visibility != View.GONE) {
            removeView.measure(unspecMeasureSpec, unspecMeasureSpec)
            wSpace -= removeView.measuredWidth
        }
        publisherView.measure(MeasureSpec.makeMeasureSpec(wSpace, MeasureSpec.AT_MOST), unspecMeasureSpec)
        rowHeight = Math.max(rowHeight, publisherView.measuredHeight)
        h += rowHeight

        // Adds the top padding twice, one paddingNormal, and on non-phones paddingLeft, which
        // matches the gap onLayout inserts under the cover.
        h += paddingTop * 2
        h += paddingNormal
        if (!isPhone) {
            h += paddingLeft
        }
        setMeasuredDimension(w, h)
    }

    /**
     * Positions come from the padding and measured sizes; the left/top/right/bottom arguments are
     * not read.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var leftPos = paddingLeft
        var topPos = paddingTop

        if (coverView.visibility != View.GONE) {
            coverView.layout(leftPos, topPos, leftPos + coverView.measuredWidth, topPos + coverView.measuredHeight)
        }

        // On non-phones the badge is inset from the cover's top-left corner by paddingLeft on both
        // axes.
        leftPos += if (isPhone) 0 else paddingLeft
        topPos += if (isPhone) 0 else paddingLeft
        if (videoView.visibility != View.GONE) {
            videoView.layout(leftPos, topPos, leftPos + videoView.measuredWidth, topPos + videoView.measuredHeight)
        }

        // The text block restarts just under the cover, with an extra paddingLeft gap on
        // non-phones.
        topPos = paddingTop
        topPos += coverView.measuredHeight
        topPos += if (isPhone) 0 else paddingLeft

        leftPos = if (isPhone) contentPaddingHorizontal else paddingVerticalModeLarge
        titleView.layout(leftPos, topPos, leftPos + titleView.measuredWidth, topPos + titleView.measuredHeight)
        topPos += titleView.measuredHeight

        if (descriptionView.visibility != View.GONE) {
            descriptionView.layout(leftPos, topPos, leftPos + descriptionView.measuredWidth, topPos + descriptionView.measuredHeight)
            topPos += descriptionView.measuredHeight
        }

        // Publisher, time and comment are chained left to right, each starting at the previous
        // one's right edge; if time is gone, comment sits directly after the publisher.
        publisherView.layout(leftPos, topPos, leftPos + publisherView.measuredWidth, topPos + publisherView.measuredHeight)
        leftPos += publisherView.measuredWidth

        if (timeView.visibility != View.GONE) {
            timeView.layout(leftPos, topPos, leftPos + timeView.measuredWidth, topPos + timeView.measuredHeight)
            leftPos += timeView.measuredWidth
        }
        if (commentView.visibility != View.GONE) {
            commentView.layout(leftPos, topPos, leftPos + commentView.measuredWidth, topPos + commentView.measuredHeight)
        }
        // The remove button is pinned to the right edge and centred on the publisher's height:
        // with a publisher of 60 and a button of 40, its top is topPos + 10.
        if (removeView.visibility != View.GONE) {
            removeView.layout(measuredWidth - removeView.measuredWidth, topPos + (publisherView.measuredHeight - removeView.measuredHeight) / 2, measuredWidth, topPos + (publisherView.measuredHeight - removeView.measuredHeight) / 2 + removeView.measuredHeight)
        }
    }

}
