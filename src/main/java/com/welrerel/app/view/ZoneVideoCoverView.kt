/*
 * Lays out a video card with a cover area on top and a title and an info row beneath it. onMeasure
 * gives the cover, play button, mask and any non-empty video container one aspect-ratio size,
 * based on the content width minus the cover's side margins and on ratio. It then measures the
 * title and the info-row views, and the publisher gets only the width that the time, share and
 * comment views leave. onLayout uses those measured sizes: the cover group goes at the padded
 * top-left and the title sits directly under the cover. The info row is aligned to the bottom
 * padding, with publisher and time growing from the left and share and comment from the right.
 * Changing ratio starts a new measure and layout pass.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import binding.bindDimen
import binding.bindView
import com.welrerel.app.util.AspectRatioUtil
import com.zalo.news.R

class ZoneVideoCoverView : FrameLayout {
    private val coverView: View by bindView(R.id.video_iv_cover)
    private val playView: View by bindView(R.id.video_iv_play)
    private val durationView: View by bindView(com.welrerel.R.id.video_tv_duration)
    private val containerLayout: FrameLayout by bindView(com.welrerel.R.id.video_fl_video)
    private val maskView: View by bindView(com.welrerel.R.id.video_mask)
    private val titleView: View by bindView(R.id.video_tv_title)
    private val publisherView: View by bindView(com.welrerel.R.id.video_tv_publisher)
    private val timeView: View by bindView(com.welrerel.R.id.video_tv_time)
    private val shareView: View by bindView(com.welrerel.R.id.video_iv_share)
    private val commentTextView: View by bindView(com.welrerel.R.id.video_tv_comment)

    /**
     * Inset of the duration label from the bottom and right edges of the cover.
     */
    private val dPaddingSmall: Int by bindDimen(com.welrerel.R.dimen.paddingSmall)

    /** Width over height of the cover; setting it relayouts the view, as [setRatio] does. */
    var ratio : Float = 16f/9
        /**
         * Equal values return early, so assigning the current ratio again causes no relayout.
         */
        @JvmName("assignRatio") set(value) {
            if (field == value) return
            field = value
            requestLayout()
        }

    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    /**
     * Java callers use this method to get the same equality check, because the property setter is
     * renamed to assignRatio.
     */
    fun setRatio(r : Float) {
        if (ratio == r) return
        ratio = r
        requestLayout()
    }

    /**
     * The width is taken from the spec's size whatever its mode, and the height is built from the
     * children, so heightMeasureSpec is never read.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val contentWidth = width - paddingLeft - paddingRight
        // An unspecified spec lets the duration, time, share and comment views take their natural
        // size.
        val viewmode = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        if (durationView.visibility != View.GONE) {
            durationView.measure(viewmode, viewmode)
        }
        // The cast requires the cover's layout params to be FrameLayout.LayoutParams; its left and
        // right margins are removed from the width handed to the ratio calculation.
        val coverLayoutParams = coverView.layoutParams as FrameLayout.LayoutParams

        // Cover, play button, mask and video container all share the cover's aspect-ratio size
        val coverSize = AspectRatioUtil.sizeForRatio(contentWidth - coverLayoutParams.leftMargin - coverLayoutParams.rightMargin, ratio)
        val coverSizemodeW = View.MeasureSpec.makeMeasureSpec(coverSize.width, View.MeasureSpec.EXACTLY)
        val coverSizemodeH = View.MeasureSpec.makeMeasureSpec(coverSize.height, View.MeasureSpec.EXACTLY)
        coverView.measure(coverSizemodeW, coverSizemodeH)
        playView.measure(coverSizemodeW, coverSizemodeH)
        maskView.measure(coverSizemodeW, coverSizemodeH)
        // The visibility is set again on every measure pass, so a container with no children stays
        // GONE and onLayout skips it.
        if (containerLayout.childCount > 0) {
            containerLayout.visibility = View.VISIBLE
            containerLayout.measure(coverSizemodeW, coverSizemodeH)
        } else
            containerLayout.visibility = View.GONE


        // The title may wrap, but it is never wider than the content width.
        val info1model = View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.AT_MOST)
        titleView.measure(info1model, viewmode)

        val timeModel = viewmode
        timeView.measure(timeModel, viewmode)
        // infoW is the row width still free for the publisher, and infoH is the height of the
        // tallest item in the row.
        var infoW = contentWidth - timeView.measuredWidth
        var infoH = timeView.measuredHeight

        shareView.measure(viewmode, viewmode)
        infoW -= shareView.measuredWidth
        infoH = maxOf(infoH, shareView.measuredHeight)


        if (commentTextView.visibility != View.GONE) {
            commentTextView.measure(viewmode, viewmode)
            infoW -= commentTextView.measuredWidth
            infoH = maxOf(infoH, commentTextView.measuredHeight)
        }

        // The publisher gets whatever width is left on the info row
        if (publisherView.visibility != View.GONE) {
            // Example: contentWidth 1016, time 120, share 48 and comment 80 leave 1016 - 120 - 48
            // - 80 = 768 as the publisher's upper bound.
            val maxWidth = View.MeasureSpec.makeMeasureSpec(infoW, View.MeasureSpec.AT_MOST)
            publisherView.measure(maxWidth, viewmode)
            infoH = maxOf(infoH, publisherView.measuredHeight)
        }





        // The total stacks the cover, the title and the info row between the top and bottom
        // padding.
        val height = infoH + coverView.measuredHeight + paddingTop + paddingBottom + titleView.measuredHeight
        setMeasuredDimension(width, height)
    }

    /**
     * The bounds passed in are ignored; every position comes from this view's own padding and its
     * children's measured sizes.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var left = paddingLeft
        val top = paddingTop
        val right = measuredWidth - paddingRight
        val bottom = measuredHeight - paddingBottom
        val coverLayoutParams = coverView.layoutParams as FrameLayout.LayoutParams
        val coverleft = left + coverLayoutParams.leftMargin
        coverView.layout(coverleft, top, coverleft + coverView.measuredWidth, top + coverView.measuredHeight)

        playView.layout(coverleft, top, coverleft + playView.measuredWidth, top + playView.measuredHeight)
        // The mask takes the play view's measured size, which equals the cover size because both
        // were measured with the same exact specs.
        maskView.layout(coverleft, top, coverleft + playView.measuredWidth, top + playView.measuredHeight)


        if (containerLayout.visibility != View.GONE)
            containerLayout.layout(coverleft, top, coverleft + containerLayout.measuredWidth, top + containerLayout.measuredHeight)

        // Duration sits in the bottom-right corner of the cover
        if (durationView.visibility != View.GONE) {
            // Example: top 0, cover 1016x571 at coverleft 32 and dPaddingSmall 8 give a right edge
            // of 1040 and a bottom edge of 563 for the duration label.
            val dBottom = top + coverView.measuredHeight - dPaddingSmall
            val dRight = coverleft + coverView.measuredWidth - dPaddingSmall
            durationView.layout(dRight - durationView.measuredWidth, dBottom - durationView.measuredHeight, dRight, dBottom)
        }
        // The info row hangs from the bottom padding, so it lines up with the bottom edge of the
        // measured height.
        var infoBottom = bottom
        val infoTop = top + coverView.measuredHeight
        titleView.layout(left, infoTop, left + titleView.measuredWidth, infoTop + titleView.measuredHeight)

        if (publisherView.visibility != View.GONE) {
            publisherView.layout(left, infoBottom - publisherView.measuredHeight, left + publisherView.measuredWidth, infoBottom)
            // The time follows the publisher; when the publisher is GONE, the time starts at the
            // left padding.
            left += publisherView.measuredWidth
        }

        timeView.layout(left, infoBottom - timeView.measuredHeight, left + timeView.measuredWidth, infoBottom)

        // Share sits flush against the right padding, and the comment view, if visible, goes
        // directly to its left.
        left = right - shareView.measuredWidth
        shareView.layout(left, infoBottom - shareView.measuredHeight, right, infoBottom)

        if (commentTextView.visibility != View.GONE) {
            left -= commentTextView.measuredWidth
            commentTextView.layout(left, infoBottom - commentTextView.measuredHeight, left + commentTextView.measuredWidth, infoBottom)
        }
    }
}
