/*
 * Lays out a content card: a cover image with an optional video badge over its bottom-left corner,
 * then a title, an optional description, and a bottom row. The bottom row holds the publisher, the
 * time, an optional comment count and an optional remove control. onMeasure sizes the cover
 * through CoverSizer, using the width inside contentPaddingHorizontal on each side, and stacks the
 * text blocks below it. The publisher gets whatever width the row's other controls leave. onLayout
 * reuses those measured sizes, stacking blocks from the top and pinning the row to the bottom of
 * the measured height.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import binding.bindDimen
import binding.bindView
import com.welrerel.app.util.CoverSizer
import com.zalo.news.R

class ContentLargeCoverView : FrameLayout {

    private val titleView: View by bindView(R.id.content_tv_title)
    private val removeView: View by bindView(com.welrerel.R.id.content_iv_remove)
    private val descriptionView: TextView by bindView(com.welrerel.R.id.content_tv_desc)
    private val publisherView: TextView by bindView(R.id.content_tv_publisher)
    private val timeView: TextView by bindView(R.id.content_tv_time)
    private val commentView: TextView by bindView(com.welrerel.R.id.content_tv_comment)
    private val coverView: ImageView by bindView(com.welrerel.R.id.content_iv_cover)
    private val videoView: ImageView by bindView(com.welrerel.R.id.content_iv_video)
    /**
     * This value is the left inset and is subtracted twice from the width when measuring. The
     * view's own left and right padding are not read.
     */
    private val contentPaddingHorizontal: Int by bindDimen(com.welrerel.R.dimen.contentPaddingHorizontal)

    /**
     * There are only constructors that take attributes, so callers must pass attrs or inflate the
     * view from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val undefinedMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        var descHeight = 0

        // The badge is measured at its natural size. onLayout aligns it to the cover's bottom
        // edge.
        if (videoView.visibility != View.GONE) {
            videoView.measure(
                    undefinedMeasureSpec,
                    undefinedMeasureSpec
            )
        }

        // The cover, title and description all use the width inside the inset on both sides.
        val coverSize = CoverSizer.sizeFor(width - contentPaddingHorizontal * 2)
        coverView.measure(
                View.MeasureSpec.makeMeasureSpec(coverSize.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(coverSize.height, View.MeasureSpec.EXACTLY)
        )

        titleView.measure(
                View.MeasureSpec.makeMeasureSpec(width - contentPaddingHorizontal * 2, View.MeasureSpec.AT_MOST),
                undefinedMeasureSpec
        )
        if (descriptionView.visibility != View.GONE) {
            descriptionView.measure(
                    View.MeasureSpec.makeMeasureSpec(width - contentPaddingHorizontal * 2, View.MeasureSpec.AT_MOST),
                    undefinedMeasureSpec
            )
            descHeight = descriptionView.measuredHeight
        }


        // The time label is measured at its natural size first, and the publisher gets what
        // remains. For example, 1080 wide with a 32 inset leaves 1016. Minus 120 for time, 100 for
        // comment and 48 for remove, the publisher gets at most 748.
        timeView.measure(undefinedMeasureSpec, undefinedMeasureSpec)
        var publisherWidth = width - contentPaddingHorizontal * 2 - timeView.measuredWidth
        var anchorRowHeight = timeView.measuredHeight

        if (commentView.visibility != View.GONE) {
            // The comment is forced to the time label's height so that the row's items line up.
            commentView.measure(
                    undefinedMeasureSpec,
                    View.MeasureSpec.makeMeasureSpec(timeView.measuredHeight, View.MeasureSpec.EXACTLY)
            )

            publisherWidth -= commentView.measuredWidth

            anchorRowHeight = Math.max(anchorRowHeight, commentView.measuredHeight)
        }
        if (removeView.visibility != View.GONE) {
            removeView.measure(undefinedMeasureSpec, undefinedMeasureSpec)
            publisherWidth -= removeView.measuredWidth
        }

        // The publisher is also forced to the time label's height and may be narrower than its
        // budget.
        publisherView.measure(
                View.MeasureSpec.makeMeasureSpec(publisherWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(timeView.measuredHeight, View.MeasureSpec.EXACTLY)
        )

        // The remove control's height is not included in the row height.
        anchorRowHeight = Math.max(anchorRowHeight, publisherView.measuredHeight)

        // The height adds top padding, cover, title, description and row. No bottom padding is
        // added, so the bottom-pinned row ends exactly at the view's edge. Example: 16 + 572 + 120
        // + 0 + 48 = 756.
        val height = coverView.measuredHeight + titleView.measuredHeight + paddingTop + anchorRowHeight + descHeight

        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var l = contentPaddingHorizontal
        var t = paddingTop

        coverView.layout(
                l,
                t,
                l + coverView.measuredWidth,
                t + coverView.measuredHeight
        )

        // The badge's bottom matches the cover's bottom, so it sits in the cover's bottom-left
        // corner.
        if (videoView.visibility != View.GONE) {
            videoView.layout(
                    l,
                    t + coverView.measuredHeight - videoView.measuredHeight,
                    l + videoView.measuredWidth,
                    t + coverView.measuredHeight
            )
        }

        t += coverView.measuredHeight

        titleView.layout(
                l,
                t,
                l + titleView.measuredWidth,
                t + titleView.measuredHeight
        )

        t += titleView.measuredHeight

        if (descriptionView.visibility != View.GONE) {
            descriptionView.layout(
                    l,
                    t,
                    l + descriptionView.measuredWidth,
                    t + descriptionView.measuredHeight
            )
            t += descriptionView.measuredHeight
        }

        // The publisher/time/comment row is anchored to the bottom edge
        publisherView.layout(
                l,
                measuredHeight - publisherView.measuredHeight,
                l + publisherView.measuredWidth,
                measuredHeight
        )
        // The time starts right after the publisher's measured width, and the comment right after
        // the time. A short publisher name therefore pulls both to the left.
        l += publisherView.measuredWidth

        timeView.layout(
                l,
                measuredHeight - timeView.measuredHeight,
                l + timeView.measuredWidth,
                measuredHeight
        )
        l += timeView.measuredWidth

        if (commentView.visibility != View.GONE) {
            commentView.layout(
                    l,
                    measuredHeight - commentView.measuredHeight,
                    l + commentView.measuredWidth,
                    measuredHeight
            )
        }

        // The remove control is pinned to the view's right and bottom edges and ignores the
        // horizontal inset.
        if (removeView.visibility != View.GONE) {
            removeView.layout(
                    measuredWidth - removeView.measuredWidth,
                    measuredHeight - removeView.measuredHeight,
                    measuredWidth,
                    measuredHeight

            )
        }
    }
}
