/*
 * Lays out a native video ad card whose cover stack fills the space inside the view padding. The
 * title and bottom row are instead inset by contentPaddingHorizontal on phones or
 * paddingVerticalModeLarge otherwise. onMeasure sizes the cover from the padded width, then
 * switches to the inset width for the text, and folds bottomHeight and extra spacing into the
 * total height. onLayout places the cover stack first, then stacks the text rows down from the
 * cover's bottom edge. Off phones, a gap equal to paddingLeft separates cover and title in both
 * passes.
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

class AdsNativeVideoView2: FrameLayout {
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
    private val paddingNormal: Int by ViewBinder.bindDimen(this, com.welrerel.R.dimen.paddingNormal)
    private val contentPaddingHorizontal: Int by ViewBinder.bindDimen(this, com.welrerel.R.dimen.contentPaddingHorizontal)
    private val isPhone: Boolean by ViewBinder.bindBool(this, com.welrerel.R.bool.isPhone)

    private val paddingVerticalModeLarge: Int by ViewBinder.bindDimen(this, com.welrerel.R.dimen.contentPaddingVerticalModeLarge)

    private var ratio = 1.7777778f

    // Height of the row holding the sponsored, publisher and detail views
    private var bottomHeight = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setRatio(ratio: Float) {
        if (this.ratio == ratio) return
        this.ratio = ratio
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        if (visibility != View.VISIBLE) {
            setMeasuredDimension(maxWidth, 1)
            return
        }
        // PAD is added once to the measured height, and onLayout uses it as the right inset of
        // detail.
        val PAD = paddingNormal
        // This starts as the padded width so the cover fills the padded area. It is reassigned
        // only after the cover specs are built, and that order must be kept.
        var widthMeasure = maxWidth - paddingLeft - paddingRight
        val innerMeasure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        if (durationView.visibility != View.GONE) {
            durationView.measure(innerMeasure, innerMeasure)
        }
        val heightSize = AspectRatioUtil.sizeForRatio(widthMeasure, ratio)
        val coverWidth = View.MeasureSpec.makeMeasureSpec(heightSize.width, View.MeasureSpec.EXACTLY)
        val coverHeight = View.MeasureSpec.makeMeasureSpec(heightSize.height, View.MeasureSpec.EXACTLY)
        coverView.measure(coverWidth, coverHeight)
        playView.measure(coverWidth, coverHeight)
        maskView?.measure(coverWidth, coverHeight)
        if (containerView.childCount > 0) {
            containerView.visibility = View.VISIBLE
            containerView.measure(coverWidth, coverHeight)
        } else {
            containerView.visibility = View.GONE
        }
        var innerHeightUsed = paddingSmall
        // Text width now comes from a symmetric inset rather than the view padding; e.g. maxWidth
        // 720 and contentPaddingHorizontal 24 give 672 on a phone. Title and publisher widths are
        // bounded by this value.
        widthMeasure = if (isPhone) {
            maxWidth - contentPaddingHorizontal * 2
        } else {
            maxWidth - paddingVerticalModeLarge * 2
        }

        if (titleView.visibility != View.GONE) {
            titleView.measure(
                View.MeasureSpec.makeMeasureSpec(widthMeasure, View.MeasureSpec.AT_MOST),
                innerMeasure
            )
            innerHeightUsed = titleView.measuredHeight
        }

        // Detail keeps its natural width at its layout params height, and that width is taken off
        // the space left for publisher.
        detailView.measure(
            innerMeasure,
            View.MeasureSpec.makeMeasureSpec(detailView.layoutParams.height, View.MeasureSpec.EXACTLY)
        )
        var innerMeasureSize = widthMeasure - detailView.measuredWidth
        bottomHeight = detailView.measuredHeight
        // A shown sponsored label takes its width plus paddingSmall off publisher's upper bound
        // and can raise bottomHeight.
        if (sponsoredView.visibility != View.GONE) {
            sponsoredView.measure(innerMeasure, innerMeasure)
            innerMeasureSize -= sponsoredView.measuredWidth + paddingSmall
            bottomHeight = max(bottomHeight, sponsoredView.measuredHeight)
        }
        publisherView.measure(View.MeasureSpec.makeMeasureSpec(innerMeasureSize, View.MeasureSpec.AT_MOST), innerMeasure)
        bottomHeight = max(bottomHeight, publisherView.measuredHeight)
        // Height is cover + title (or paddingSmall) + bottomHeight + twice paddingTop +
        // paddingNormal, plus paddingLeft off phones; paddingBottom is not part of it. Example on
        // a phone with zero top padding: 405 + 60 + 40 + 0 + 16 = 521.
        setMeasuredDimension(maxWidth, coverView.measuredHeight + innerHeightUsed + bottomHeight + paddingTop * 2 + PAD + (if (isPhone) 0 else paddingLeft))
    }

    /**
     * Text runs from contentLeft to contentRight, the measured width minus paddingNormal, so
     * detail's right inset can differ from the left inset of title and sponsored.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (visibility != View.VISIBLE) return
        val w = measuredWidth
        val h = measuredHeight
        val PAD = paddingNormal
        var top = PAD
        val contentLeft = if (isPhone) contentPaddingHorizontal else paddingVerticalModeLarge
        val contentRight = w - PAD
        // Cover must be placed first, because play, container and duration read coverView.right
        // and coverView.bottom.
        coverView.layout(paddingLeft, paddingTop, right - left - paddingRight, paddingTop + coverView.measuredHeight)
        playView.layout(paddingLeft, paddingTop, coverView.right, coverView.bottom)
        maskView?.layout(paddingLeft, paddingTop, right - left - paddingRight, paddingTop + coverView.measuredHeight)
        if (containerView.visibility != View.GONE) {
            containerView.layout(paddingLeft, paddingTop, coverView.right, coverView.bottom)
        }
        if (durationView.visibility != View.GONE) {
            // The badge sits inside the cover's bottom-right corner, inset by paddingSmall on both
            // axes.
            durationView.layout(
                coverView.right - paddingSmall - durationView.measuredWidth, coverView.bottom - paddingSmall - durationView.measuredHeight,
                coverView.right - paddingSmall, coverView.bottom - paddingSmall
            )
        }
        // Off phones, a paddingLeft gap is left under the cover, matching the extra term in the
        // measured height.
        top = coverView.bottom + (if (isPhone) 0 else paddingLeft)
        if (titleView.visibility != View.GONE) {
            titleView.layout(contentLeft, top, contentLeft + titleView.measuredWidth, top + titleView.measuredHeight)
        }

        // The row starts right under the title, or paddingSmall below the cover area when there is
        // no title, matching innerHeightUsed in onMeasure.
        top += if (titleView.visibility != View.GONE) titleView.measuredHeight else paddingSmall
        var x = contentLeft
        // Sponsored and publisher are top-aligned at the row top, not centered in bottomHeight.
        // Publisher starts after sponsored plus paddingSmall.
        if (sponsoredView.visibility != View.GONE) {
            sponsoredView.layout(x, top, x + sponsoredView.measuredWidth, top + sponsoredView.measuredHeight)
            x += sponsoredView.measuredWidth + paddingSmall
        }
        // Detail is centered against the taller of publisher and sponsored; e.g. heights 40 and 36
        // with a detail of 30 put detail 5 below the row top.
        val publisherRowHeight = Math.max(publisherView.measuredHeight, sponsoredView.measuredHeight)
        val detailTop = top + (publisherRowHeight - detailView.measuredHeight) / 2
        // Detail's right edge is contentRight, so it aligns with the measured width minus
        // paddingNormal rather than with the cover's right edge.
        detailView.layout(contentRight - detailView.measuredWidth, detailTop, contentRight, detailTop + detailView.measuredHeight)

        publisherView.layout(x, top, x + publisherView.measuredWidth, top + publisherView.measuredHeight)
    }
}
