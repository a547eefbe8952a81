/*
 * Lays out a related-video row: a cover on the left with a duration badge in its bottom-left
 * corner, a title at the top of a text column, and a bottom row of publisher, time and optional
 * comment. onMeasure sizes the cover from the offered width through CoverSizer, gives the text
 * column the remaining width, and takes the taller of the cover block and the text column as the
 * row height. onLayout places children from their measured sizes, so it depends on onMeasure
 * having run first.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import binding.bindDimen
import binding.bindView
import com.welrerel.app.util.CoverSizer
import com.zalo.news.R

class VideoDetailRelatedCoverView : FrameLayout {
    private val titleView: View by bindView(R.id.content_tv_title)
    private val publisherView: View by bindView(R.id.content_tv_publisher)
    private val timeView: View by bindView(R.id.content_tv_time)
    private val commentView: View by bindView(com.welrerel.R.id.content_tv_comment)
    private val coverView: View by bindView(com.welrerel.R.id.content_iv_cover)
    private val durationView: View by bindView(com.welrerel.R.id.content_tv_duration)

    private val paddingSmall: Int by bindDimen(com.welrerel.R.dimen.paddingSmall)
    private val paddingNormal: Int by bindDimen(com.welrerel.R.dimen.paddingNormal)
    private val contentPaddingHorizontal: Int by bindDimen(com.welrerel.R.dimen.contentPaddingHorizontal)

    constructor(context: Context) : super(context) {
        clipToPadding = false
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        clipToPadding = false
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        clipToPadding = false
    }

    /**
     * Only the size of the width spec is read, not its mode, so the row always takes the full
     * offered width.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        durationView.measure(unspecifiedSpec, unspecifiedSpec)
        val coverLayoutParams = coverView.layoutParams as ViewGroup.MarginLayoutParams
        // The cover is sized from the width minus horizontal padding on both sides; for example,
        // width 1080 with padding 32 passes 1016 to CoverSizer.
        val coverSize: Size = CoverSizer.getCoverSize(width - contentPaddingHorizontal * 2, paddingSmall)
        coverView.measure(
                View.MeasureSpec.makeMeasureSpec(coverSize.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(coverSize.height, View.MeasureSpec.EXACTLY))
        // One contentPaddingHorizontal and paddingNormal are subtracted here, and a second
        // contentPaddingHorizontal is subtracted from the title's limit below, reserving right
        // padding; for example, 1080 - 300 - 32 - 16 = 732, so the title gets at most 700.
        val titleWidth = width - coverView.measuredWidth - contentPaddingHorizontal - paddingNormal
        titleView.measure(
                View.MeasureSpec.makeMeasureSpec(titleWidth - contentPaddingHorizontal, View.MeasureSpec.AT_MOST),
                unspecifiedSpec)
        timeView.measure(unspecifiedSpec, unspecifiedSpec)
        // The bottom row shares titleWidth, and time and comment are measured first, so the
        // publisher only gets what they leave.
        var bottomWidth = titleWidth - timeView.measuredWidth
        var bottomHeight = timeView.measuredHeight
        if (commentView.visibility != View.GONE) {
            commentView.measure(unspecifiedSpec, unspecifiedSpec)
            bottomWidth -= commentView.measuredWidth
            bottomHeight = Math.max(bottomHeight, commentView.measuredHeight)
        }
        publisherView.measure(
                View.MeasureSpec.makeMeasureSpec(bottomWidth, View.MeasureSpec.AT_MOST),
                unspecifiedSpec)
        // The bottom row is as tall as its tallest item, and that height is added under the title.
        bottomHeight = Math.max(bottomHeight, publisherView.measuredHeight)
        // video thumb height
        val coverViewHeight = coverView.measuredHeight + coverLayoutParams.topMargin + coverLayoutParams.bottomMargin
        val titleHeight = bottomHeight + titleView.measuredHeight
        // For example, a cover of 200 with margins 8 and 8 gives 216; a title of 120 plus a bottom
        // row of 40 gives 160, so the height is 216 plus vertical padding.
        val height = Math.max(coverViewHeight, titleHeight) + paddingTop + paddingBottom
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val paddingTop = paddingTop
        val paddingLeft = contentPaddingHorizontal
        // This shadows paddingBottom with the y of the bottom content edge, and the bottom-row
        // views align their bottoms to it.
        val paddingBottom = measuredHeight - paddingBottom

        val coverLayoutParams = coverView.layoutParams as ViewGroup.MarginLayoutParams
        val coverTop = paddingTop + coverLayoutParams.topMargin
        coverView.layout(paddingLeft, coverTop,
                paddingLeft + coverView.measuredWidth, coverTop + coverView.measuredHeight)
        val coverBottom = coverTop + coverView.measuredHeight
        durationView.layout(paddingLeft + paddingSmall, coverBottom - durationView.measuredHeight - paddingSmall,
                paddingLeft + paddingSmall + durationView.measuredWidth, coverBottom - paddingSmall)

        // The text column starts after the cover plus paddingNormal, which matches the width
        // subtracted in onMeasure.
        val actualPaddingLeft = paddingLeft + coverView.measuredWidth + paddingNormal
        titleView.layout(actualPaddingLeft, paddingTop,
                actualPaddingLeft + titleView.measuredWidth, paddingTop + titleView.measuredHeight)

        var nextLeft = actualPaddingLeft
        // The publisher is measured even when GONE but is only placed when visible; if it is GONE,
        // nextLeft does not advance and the time view starts at the column's left edge.
        if (publisherView.visibility != View.GONE) {
            publisherView.layout(nextLeft, paddingBottom - publisherView.measuredHeight,
                    nextLeft + publisherView.measuredWidth, paddingBottom)
            nextLeft += publisherView.measuredWidth
        }
        timeView.layout(nextLeft, paddingBottom - timeView.measuredHeight,
                nextLeft + timeView.measuredWidth, paddingBottom)

        if (commentView.visibility != View.GONE) {
            nextLeft += timeView.measuredWidth
            commentView.layout(nextLeft, paddingBottom - commentView.measuredHeight,
                    nextLeft + commentView.measuredWidth, paddingBottom)
        }
    }
}
