/*
 * Lays out a video card with a cover area on top and a title and an info row stacked below it,
 * both inset by a side padding that depends on the isPhone flag. onMeasure gives the cover, play
 * button, mask and any non-empty video container one aspect-ratio size taken from the padded width
 * and ratio. It then measures the title and info-row views against the inset width, and the
 * publisher gets what remains. onLayout has to pick the same inset as onMeasure: it puts the title
 * under the cover and the info row directly under the title. ratio changes only through setRatio,
 * which requests a new layout.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import binding.bindBool
import binding.bindDimen
import binding.bindView
import com.welrerel.app.util.AspectRatioUtil
import com.zalo.news.R

class ZoneVideoCoverView2 : FrameLayout {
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

    /**
     * Side inset of the title and info row on phones.
     */
    private val dPaddingLarge: Int by bindDimen(com.welrerel.R.dimen.contentPaddingVertical)
    /**
     * Extra space added below the info row when the height is computed.
     */
    private val dPaddingNormal: Int by bindDimen(com.welrerel.R.dimen.paddingNormal)

    /**
     * Selects which side inset both passes use; it must read the same in onMeasure and onLayout or
     * the row will overflow or leave a gap.
     */
    private val bPhone: Boolean by bindBool(com.welrerel.R.bool.isPhone)

    /**
     * Side inset of the title and info row when bPhone is false.
     */
    private val dPaddingVerticalModeLarge: Int by bindDimen(com.welrerel.R.dimen.contentPaddingVerticalModeLarge)

    private var ratio : Float = 16f/9

    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    /**
     * Equal values return early, so setting the same ratio again causes no relayout.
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
        val viewmode = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        if (durationView.visibility != View.GONE) {
            durationView.measure(viewmode, viewmode)
        }
        // The cast requires the cover's layout params to be FrameLayout.LayoutParams; the cover's
        // side margins are removed from the width handed to the ratio calculation.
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

        // The info rows are inset from the full width by the device-dependent side padding
        var contentWidth2 = 0
        if (bPhone) {
            // Example: width 1080 with dPaddingLarge 32 gives 1080 - 64 = 1016 for the title and
            // the info row.
            contentWidth2 = width - dPaddingLarge * 2
        } else {
            contentWidth2 = width - dPaddingVerticalModeLarge * 2
        }


        // The title may wrap, but it is never wider than the inset width.
        val info1model = View.MeasureSpec.makeMeasureSpec(contentWidth2, View.MeasureSpec.AT_MOST)
        titleView.measure(info1model, viewmode)

        val timeModel = viewmode
        timeView.measure(timeModel, viewmode)
        // infoW is the row width still free for the publisher, and infoH is the height of the
        // tallest item in the row.
        var infoW = contentWidth2 - timeView.measuredWidth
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
            // Example: inset width 1016, time 120, share 48 and comment 80 leave 768 as the
            // publisher's upper bound.
            val maxWidth = View.MeasureSpec.makeMeasureSpec(infoW, View.MeasureSpec.AT_MOST)
            publisherView.measure(maxWidth, viewmode)
            infoH = maxOf(infoH, publisherView.measuredHeight)
        }



        // paddingTop is counted twice and paddingBottom is not used; dPaddingNormal adds the space
        // below the info row.
        val height = infoH + coverView.measuredHeight + paddingTop * 2+ titleView.measuredHeight + dPaddingNormal
        setMeasuredDimension(width, height)
    }

    /**
     * The bounds passed in are ignored; every position comes from padding, the inset dimens and
     * measured sizes.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var left = paddingLeft
        val top = paddingTop
        val right = measuredWidth - paddingRight
        val bottom = measuredHeight - dPaddingNormal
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

        val infoTop = top + coverView.measuredHeight
        // The title starts at the inset itself and not at paddingLeft, which matches the width
        // onMeasure used.
        val infoLeft = if (bPhone) dPaddingLarge else dPaddingVerticalModeLarge
        titleView.layout(infoLeft, infoTop, infoLeft + titleView.measuredWidth, infoTop + titleView.measuredHeight)

        // Publisher, time, comment and share form a row directly below the title
        val infoTop2 = infoTop + titleView.measuredHeight
        left = infoLeft
        if (publisherView.visibility != View.GONE) {
            publisherView.layout(left, infoTop2, left + publisherView.measuredWidth, infoTop2 + publisherView.measuredHeight)
            left += publisherView.measuredWidth
        }
        else
            left = infoLeft

        // The time follows the publisher, or starts at the inset when the publisher is GONE.
        timeView.layout(left, infoTop2, left + timeView.measuredWidth, infoTop2 + timeView.measuredHeight)

        // Share's right edge is the right padding, not the inset, so the row can reach past the
        // width the title was measured in.
        left = right - shareView.measuredWidth
        shareView.layout(left, infoTop2, right, infoTop2 + shareView.measuredHeight)

        // The comment view, when visible, goes directly to the left of share and is top-aligned
        // with the rest of the row.
        if (commentTextView.visibility != View.GONE) {
            left -= commentTextView.measuredWidth
            commentTextView.layout(left, infoTop2, left + commentTextView.measuredWidth, infoTop2 + commentTextView.measuredHeight)
        }
    }
}
