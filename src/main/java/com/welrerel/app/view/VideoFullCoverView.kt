/*
 * Lays out a video card: a cover sized by an aspect ratio, with play, video, ads, duration and
 * skip views stacked on it, then a title, a publisher row, and a bottom row of edit, write,
 * comment and share views. onMeasure must run before onLayout. onLayout places each child from its
 * measured size and from the visibilities that onMeasure sets on the ads and video containers.
 * Changing ratio changes the cover height and requests a new layout pass.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import binding.bindView
import binding.bindDimen
import com.welrerel.app.util.AspectRatioUtil
import com.zalo.news.R

/**
 * onMeasure casts the layout params of the cover, edit and write views to
 * FrameLayout.LayoutParams, so these views must be direct children of this FrameLayout.
 */
class VideoFullCoverView : FrameLayout {

    private val coverView by bindView<View>(R.id.video_iv_cover)

    private val playView by bindView<View>(R.id.video_iv_play)

    private val durationView by bindView<View>(com.welrerel.R.id.video_tv_duration)

    private val containerLayout by bindView<FrameLayout>(com.welrerel.R.id.video_fl_video)

    private val adsContainerLayout by bindView<FrameLayout>(R.id.video_fl_ads_container)

    private val titleView by bindView<View>(R.id.video_tv_title)

    private val publisherView by bindView<View>(com.welrerel.R.id.video_tv_publisher)

    private val timeView by bindView<View>(com.welrerel.R.id.video_tv_time)

    private val editView by bindView<View>(com.welrerel.R.id.video_iv_edit)

    private val writeTextView by bindView<View>(com.welrerel.R.id.video_tv_write)

    private val commentView by bindView<View>(com.welrerel.R.id.video_iv_comment)

    private val skipView by bindView<View>(R.id.video_tv_skip)

    private val shareTextView by bindView<View>(com.welrerel.R.id.video_tv_share)

    private val commentTextViewCount by bindView<View>(com.welrerel.R.id.video_tv_comment_count)

    private val commentTextViewCountBlack by bindView<View>(com.welrerel.R.id.video_tv_comment_count_black)

    private val followPublisherView by bindView<View>(R.id.publisher_fl_follow1)

    /**
     * paddingSmall insets the duration and skip views from the cover's bottom-right corner, and
     * paddingNormal is the gap between the edit and write views.
     */
    private val paddingSmall by bindDimen(com.welrerel.R.dimen.paddingSmall)
    private val paddingNormal by bindDimen(com.welrerel.R.dimen.paddingNormal)

    /**
     * Reserved in place of the title's height when the title is gone, both in onMeasure and in
     * onLayout.
     */
    private val contentPaddingVertical2 by bindDimen(com.welrerel.R.dimen.contentPaddingVertical_2)

    // 16:9 by default
    /** Width over height of the cover; setting it relayouts the view, as [setRatio] does. */
    var ratio: Float = 1.7777778f
        /**
         * The JVM name assignRatio keeps this setter from clashing with setRatio, which has the
         * same JVM signature.
         */
        @JvmName("assignRatio") set(value) {
            if (field == value) return
            field = value
            requestLayout()
        }

    constructor(context: Context?): super(context)

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle)

    /**
     * Does the same as assigning ratio; an equal value returns early so no layout pass is queued.
     */
    fun setRatio(ratio: Float) {
        if (this.ratio == ratio) {
            return
        }
        this.ratio = ratio
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val contentWidth = width - paddingLeft - paddingRight
        val unSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        // Duration is measured at its natural size because it only overlays the cover corner and
        // adds no height.
        if (durationView.visibility != GONE) {
            durationView.measure(unSpec, unSpec)
        }
        val coverLp = coverView.layoutParams as LayoutParams
        // The cover width is the content width minus the cover's horizontal margins, and its
        // height comes from ratio; for example 1000 px wide at 16:9 gives about 562 px tall.
        val coverSize = AspectRatioUtil.sizeForRatio(contentWidth - coverLp.leftMargin - coverLp.rightMargin, ratio)
        val coverWidthSpec = MeasureSpec.makeMeasureSpec(coverSize.width, MeasureSpec.EXACTLY)
        val coverHeightSpec = MeasureSpec.makeMeasureSpec(coverSize.height, MeasureSpec.EXACTLY)
        coverView.measure(coverWidthSpec, coverHeightSpec)
        // Play, ads and video containers get the cover's exact size so they sit fully over it.
        playView.measure(coverWidthSpec, coverHeightSpec)
        // Ads take precedence: when the ads container has children it is shown, and the video
        // container is hidden even if it has children.
        if (adsContainerLayout.childCount > 0) {
            adsContainerLayout.visibility = View.VISIBLE
            adsContainerLayout.measure(coverWidthSpec, coverHeightSpec)
        } else {
            adsContainerLayout.visibility = View.GONE
        }
        if (containerLayout.childCount > 0 && adsContainerLayout.visibility != View.VISIBLE) {
            containerLayout.visibility = View.VISIBLE
            containerLayout.measure(coverWidthSpec, coverHeightSpec)
        } else {
            containerLayout.visibility = View.GONE
        }
        val titleHeightSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST)
        // The title may wrap up to the content width, with its height left free.
        val titleHeight = if (titleView.visibility != GONE) {
            titleView.measure(titleHeightSpec, unSpec)
            titleView.measuredHeight
        } else {
            contentPaddingVertical2
        }
        // The publisher gets what is left after the time and follow views; for example 1000 - 200
        // - 150 leaves it at most 650 px.
        var publisherWidth = contentWidth
        // bottomHeight ends as the tallest of time, follow and publisher; skip is not counted
        // because it sits on the cover.
        var bottomHeight = 0
        if (timeView.visibility != GONE) {
            timeView.measure(unSpec, unSpec)
            publisherWidth -= timeView.measuredWidth
            bottomHeight = timeView.measuredHeight
        }
        if (skipView.visibility != GONE) {
            skipView.measure(unSpec, unSpec)
        }
        if (followPublisherView.visibility != GONE) {
            followPublisherView.measure(unSpec, unSpec)
            publisherWidth -= followPublisherView.measuredWidth
            bottomHeight = Math.max(bottomHeight, followPublisherView.measuredHeight)
        }
        if (publisherView.visibility != GONE) {
            publisherView.measure(MeasureSpec.makeMeasureSpec(publisherWidth, MeasureSpec.AT_MOST), unSpec)
            bottomHeight = Math.max(bottomHeight, publisherView.measuredHeight)
        }
        // Edit is measured exactly at the width and height in its layout params.
        val editLp = editView.layoutParams as LayoutParams
        editView.measure(MeasureSpec.makeMeasureSpec(editLp.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(editLp.height, MeasureSpec.EXACTLY))
        commentView.measure(unSpec, unSpec)

        if (shareTextView.visibility != GONE) {
            shareTextView.measure(unSpec, unSpec)
        }

        val writeLp = writeTextView.layoutParams as LayoutParams
        // The write box fills the rest of the row; for example 1000 - 48 edit - 16 gap - 48
        // comment - 100 share = 788 px.
        writeTextView.measure(MeasureSpec.makeMeasureSpec(contentWidth - editView.measuredWidth - paddingNormal - commentView.measuredWidth - shareTextView.measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(writeLp.height, MeasureSpec.EXACTLY))
        if (commentTextViewCount.visibility != GONE) {
            commentTextViewCount.measure(unSpec, unSpec)
            // The black count badge is forced to the plain badge's size so the two overlap
            // exactly.
            commentTextViewCountBlack.measure(
                    MeasureSpec.makeMeasureSpec(commentTextViewCount.measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(commentTextViewCount.measuredHeight, MeasureSpec.EXACTLY))
        }
        // Total height stacks padding, cover, title (or its reserved gap), the publisher row and
        // the write row.
        setMeasuredDimension(width, (
                paddingTop +
                        coverView.measuredHeight +
                        titleHeight +
                        bottomHeight +
                        writeTextView.measuredHeight +
                        paddingBottom)
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // l holds the top padding and t the left padding, so below t is used as the x origin and l
        // as the y origin.
        val l = paddingTop
        val t = paddingLeft
        val r = measuredWidth - paddingRight
        val b = measuredHeight - paddingBottom
        coverView.layout(t, l,
                t + coverView.measuredWidth,
                l + coverView.measuredHeight)
        playView.layout(t, l,
                t + playView.measuredWidth,
                l + playView.measuredHeight)
        // Video and ads containers are placed at the cover's origin, over it.
        if (containerLayout.childCount > 0) {
            containerLayout.layout(t, l,
                    t + containerLayout.measuredWidth,
                    l + containerLayout.measuredHeight)
        }
        if (adsContainerLayout.visibility != GONE) {
            adsContainerLayout.layout(t, l,
                    t + adsContainerLayout.measuredWidth,
                    l + adsContainerLayout.measuredHeight)
        }
        if (durationView.visibility != GONE) {
            // The duration view's right and bottom edges are inset by paddingSmall from the
            // cover's bottom-right corner.
            val _b = l + coverView.measuredHeight - paddingSmall
            val _r = t + coverView.measuredWidth - paddingSmall
            durationView.layout(_r - durationView.measuredWidth,
                    _b - durationView.measuredHeight,
                    _r, _b
            )
        }
        // Skip takes the same corner as duration, so the two overlap when both are visible.
        if (skipView.visibility != GONE) {
            val _b = l + coverView.measuredHeight - paddingSmall
            val _r = t + coverView.measuredWidth - paddingSmall
            skipView.layout(_r - skipView.measuredWidth,
                    _b - skipView.measuredHeight,
                    _r, _b
            )
        }
        var _l = l
        // Rows below the cover start at its bottom edge.
        var _t = _l + coverView.measuredHeight
        if (titleView.visibility != GONE) {
            titleView.layout(t, _t, t + titleView.measuredWidth, _t + titleView.measuredHeight)
            _t += titleView.measuredHeight
        } else {
            _t = l + coverView.measuredHeight + contentPaddingVertical2
        }
        // Publisher sits at the left, time follows directly to its right, and follow is pinned to
        // the right edge r.
        var _r = t
        if (publisherView.visibility != GONE) {
            publisherView.layout(_r, _t, _r + publisherView.measuredWidth, _t + publisherView.measuredHeight)
            _r += publisherView.measuredWidth
        }
        if (timeView.visibility != GONE) {
            timeView.layout(_r, _t, _r + timeView.measuredWidth, _t + timeView.measuredHeight)
        }
        if (followPublisherView.visibility != GONE) {
            followPublisherView.layout(r - followPublisherView.measuredWidth, _t,
                    r, _t + followPublisherView.measuredHeight)
        }

        // Centres edit vertically in the write row; for example a write height of 48 and an edit
        // height of 32 give _t = b - 8, so edit spans b-40 to b-8.
        _t = b - (writeTextView.measuredHeight - editView.measuredHeight) / 2
        editView.layout(t, _t - editView.measuredHeight,
                t + editView.measuredWidth,
                _t
        )
        _l = t + editView.measuredWidth + paddingNormal
        writeTextView.layout(_l, b - writeTextView.measuredHeight,
                _l + writeTextView.measuredWidth,
                b
        )
        // _l now marks the comment icon's left edge, after the write box.
        _l += writeTextView.measuredWidth
        _t = b - (writeTextView.measuredHeight - commentView.measuredHeight) / 2

        commentView.layout(_l, _t - commentView.measuredHeight,
                _l + commentView.measuredWidth,
                _t
        )
        // After this, _l is the comment icon's right edge, which the count badges use below.
        _l += commentView.measuredWidth
        val _t2 = b - (writeTextView.measuredHeight - shareTextView.measuredHeight) / 2

        if (shareTextView.visibility != GONE) {
            shareTextView.layout(_l, _t2 - shareTextView.measuredHeight,
                    _l + shareTextView.measuredWidth,
                    _t2
            )
        }

        if (commentTextViewCount.visibility != GONE) {
            // Count badges sit on the top-right corner of the comment icon
            _t -= commentView.measuredHeight
            commentTextViewCount.layout(_l - commentTextViewCount.measuredWidth,
                    _t,
                    _l,
                    _t + commentTextViewCount.measuredHeight)
            commentTextViewCountBlack.layout(_l - commentTextViewCountBlack.measuredWidth,
                    _t,
                    _l,
                    _t + commentTextViewCountBlack.measuredHeight)
        }
    }
}
