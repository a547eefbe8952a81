/*
 * Lays out a native video ad card by hand. The cover image is sized from the width and a stored
 * ratio, with play, mask and container views stacked exactly on it and a duration badge in its
 * bottom-right corner. Below the cover come a title and a bottom row, with sponsored and publisher
 * text on the left and detail text on the right. onMeasure sizes every child and stores the bottom
 * row height in bottomHeight, which onLayout reads to center that row, so layout relies on a
 * measure pass having run first. setRatio changes the cover proportion and triggers a fresh
 * measure and layout.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import binding.ViewBinder
import com.welrerel.app.util.AspectRatioUtil
import com.zalo.news.R
import kotlin.math.max

class AdsNativeVideoView: FrameLayout {
    private val coverView: ImageView by ViewBinder.bindView(this, R.id.video_iv_cover)
    private val playView: ImageView by ViewBinder.bindView(this, R.id.video_iv_play)
    private val durationView: TextView by ViewBinder.bindView(this, com.welrerel.R.id.video_tv_duration)
    private val containerView: FrameLayout by ViewBinder.bindView(this, com.welrerel.R.id.video_fl_video)
    private val maskView: View? by ViewBinder.bindOptionalView(this, com.welrerel.R.id.video_mask)
    private val titleView: TextView by ViewBinder.bindView(this, R.id.video_tv_title)
    private val sponsoredView: TextView by ViewBinder.bindView(this, com.welrerel.R.id.video_tv_sponsored)
    private val publisherView: TextView by ViewBinder.bindView(this, com.welrerel.R.id.video_tv_publisher)
    private val detailView: TextView by ViewBinder.bindView(this, com.welrerel.R.id.video_tv_detail)

    private val paddingSmall: Int by ViewBinder.bindDimen(this, com.welrerel.R.dimen.paddingSmall)

    /**
     * Proportion handed to AspectRatioUtil.sizeForRatio when sizing the cover; it changes only
     * through setRatio.
     */
    private var ratio = 1.7777778f

    // Height of the row holding the sponsored, publisher and detail views
    private var bottomHeight = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Equal values return early, so repeated calls cause no extra layout pass. Any other value
     * forces a re-measure, because the cover size, and so the whole height, depends on it.
     */
    fun setRatio(ratio: Float) {
        if (this.ratio == ratio) return
        this.ratio = ratio
        requestLayout()
    }

    /**
     * When not VISIBLE, the view reports the offered width and a height of 1 and measures no
     * children. Otherwise the content width is the offered size minus horizontal padding, e.g. 720
     * - 10 - 10 = 700. The height is cover + title (or paddingSmall without a title) +
     * bottomHeight + vertical padding, and the parent's height spec is not read.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        if (visibility != View.VISIBLE) {
            setMeasuredDimension(maxWidth, 1)
            return
        }
        val widthMeasure = maxWidth - paddingLeft - paddingRight
        val innerMeasure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // The duration badge gets its natural size, since it is drawn over the cover and takes no
        // room in the column.
        if (durationView.visibility != View.GONE) {
            durationView.measure(innerMeasure, innerMeasure)
        }
        // The same exact width and height specs go to cover, play, mask and container, so all four
        // overlap exactly.
        val heightSize = AspectRatioUtil.sizeForRatio(widthMeasure, ratio)
        val mCoverWidth: Int = View.MeasureSpec.makeMeasureSpec(heightSize.width, View.MeasureSpec.EXACTLY)
        val mCoverHeight: Int = View.MeasureSpec.makeMeasureSpec(heightSize.height, View.MeasureSpec.EXACTLY)
        coverView.measure(mCoverWidth, mCoverHeight)
        playView.measure(mCoverWidth, mCoverHeight)
        maskView?.measure(mCoverWidth, mCoverHeight)
        // The container is shown only while it has a child; otherwise it is set to GONE, so
        // onLayout skips it.
        if (containerView.childCount > 0) {
            containerView.visibility = View.VISIBLE
            containerView.measure(mCoverWidth, mCoverHeight)
        } else {
            containerView.visibility = View.GONE
        }
        // Without a title, the gap between cover and bottom row is paddingSmall. With a title, the
        // title height replaces that gap rather than adding to it.
        var innerHeightUsed = paddingSmall
        if (titleView.visibility != View.GONE) {
            titleView.measure(
                View.MeasureSpec.makeMeasureSpec(widthMeasure, View.MeasureSpec.AT_MOST),
                innerMeasure
            )
            innerHeightUsed = titleView.measuredHeight
        }

        // Detail keeps its natural width and is forced to its layout params height.
        detailView.measure(
            innerMeasure,
            View.MeasureSpec.makeMeasureSpec(detailView.layoutParams.height, View.MeasureSpec.EXACTLY)
        )
        // Publisher gets the width left after detail and sponsored, as an upper bound. Example:
        // 700 - 100 detail - (80 sponsored + 16 paddingSmall) = 504.
        var innerMeasureSize = widthMeasure - detailView.measuredWidth
        // bottomHeight ends as the tallest of detail, sponsored (when shown) and publisher; e.g.
        // heights 30, 36 and 40 give 40.
        bottomHeight = detailView.measuredHeight
        if (sponsoredView.visibility != View.GONE) {
            sponsoredView.measure(innerMeasure, innerMeasure)
            innerMeasureSize -= sponsoredView.measuredWidth + paddingSmall
            bottomHeight = max(bottomHeight, sponsoredView.measuredHeight)
        }
        publisherView.measure(View.MeasureSpec.makeMeasureSpec(innerMeasureSize, View.MeasureSpec.AT_MOST), innerMeasure)
        bottomHeight = max(bottomHeight, publisherView.measuredHeight)
        setMeasuredDimension(maxWidth, coverView.measuredHeight + innerHeightUsed + bottomHeight + paddingTop + paddingBottom)
    }

    /**
     * Cover must be placed first, because the play, container and duration positions read
     * coverView.right and coverView.bottom.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (visibility != View.VISIBLE) return
        // Cover and mask span the full inner width of the given bounds rather than their measured
        // width.
        coverView.layout(paddingLeft, paddingTop, right - left - paddingRight, paddingTop + coverView.measuredHeight)
        playView.layout(paddingLeft, paddingTop, coverView.right, coverView.bottom)
        maskView?.layout(paddingLeft, paddingTop, right - left - paddingRight, paddingTop + coverView.measuredHeight)
        if (containerView.visibility != View.GONE) {
            containerView.layout(paddingLeft, paddingTop, coverView.right, coverView.bottom)
        }
        if (durationView.visibility != View.GONE) {
            // Example: cover right 700, cover bottom 400, paddingSmall 16 and a badge of 80 by 24
            // give left 604, top 360, right 684, bottom 384.
            durationView.layout(
                coverView.right - paddingSmall - durationView.measuredWidth, coverView.bottom - paddingSmall - durationView.measuredHeight,
                coverView.right - paddingSmall, coverView.bottom - paddingSmall
            )
        }
        // This mirrors onMeasure: the row starts paddingSmall below the cover, or directly under
        // the title when one is shown.
        var top = coverView.bottom + paddingSmall
        if (titleView.visibility != View.GONE) {
            titleView.layout(paddingLeft, coverView.bottom, paddingLeft + titleView.measuredWidth, coverView.bottom + titleView.measuredHeight)
            top = coverView.bottom + titleView.measuredHeight
        }

        // Detail is right-aligned with the cover and centered in the row; e.g. bottomHeight 40 and
        // a detail height of 30 give an offset of 5.
        val detailTop = top + (bottomHeight - detailView.measuredHeight) / 2
        detailView.layout(coverView.right - detailView.measuredWidth, detailTop, coverView.right, detailTop + detailView.measuredHeight)

        // Sponsored and publisher are centered in the bottom row. Publisher starts after
        // sponsored plus paddingSmall.
        var x = paddingLeft
        if (sponsoredView.visibility != View.GONE) {
            val y = top + (bottomHeight - sponsoredView.measuredHeight) / 2
            sponsoredView.layout(x, y, x + sponsoredView.measuredWidth, y + sponsoredView.measuredHeight)
            x += sponsoredView.measuredWidth + paddingSmall
        }
        val publisherTop = top + (bottomHeight - publisherView.measuredHeight) / 2
        publisherView.layout(x, publisherTop, x + publisherView.measuredWidth, publisherTop + publisherView.measuredHeight)
    }
}
