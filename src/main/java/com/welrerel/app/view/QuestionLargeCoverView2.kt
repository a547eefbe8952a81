/*
 * Lays out a list item with a cover on top, a title below it, and a row of publisher, time and
 * answer texts under the title. Its insets differ between phone and non-phone resource values.
 * onMeasure measures the children and sums a height, and onLayout stacks them downward from
 * paddingTop using those measured sizes. The two methods must keep using the same isPhone, padding
 * and dimension values, or positions and height drift apart. The info row sits directly under the
 * title, and the extra paddings in the height fill the space beneath it.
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
import com.welrerel.R
import com.welrerel.app.util.CoverSizer

/**
 * View defined structure for list item which display a question with large cover
 * Expected Structure:
 *
 * | -------------------------- |
 * |___________COVER____________|
 * |__________TITLE_____________|
 * |_publisher_| time _ answer_|
 *
 */
class QuestionLargeCoverView2 : FrameLayout {

    private val coverView by bindView<ImageView>(R.id.question_iv_cover)
    private val titleView by bindView<View>(R.id.question_tv_title)
    private val publisherView by bindView<TextView>(R.id.question_tv_publisher)
    private val timeView by bindView<TextView>(R.id.question_tv_time)
    private val answerView by bindView<TextView>(R.id.question_tv_answer)
    private val contentPaddingHorizontal by bindDimen(R.dimen.contentPaddingHorizontal)
    private val paddingNormal by bindDimen(R.dimen.paddingNormal)
    /**
     * isPhone picks the insets. On phones the title and row use contentPaddingHorizontal.
     * Elsewhere they use paddingVerticalModeLarge as a horizontal inset, plus a paddingLeft gap
     * under the cover.
     */
    private val isPhone by bindBool(R.bool.isPhone)
    private val paddingVerticalModeLarge by bindDimen(R.dimen.contentPaddingVerticalModeLarge)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val wrap = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // measure cover
        val coverSize = CoverSizer.getLargeCoverSize(width - 2 * paddingLeft)
        coverView.measure(
                View.MeasureSpec.makeMeasureSpec(coverSize.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(coverSize.height, View.MeasureSpec.EXACTLY)
        )
        // measure title
        val titleWidth = if (isPhone) width - 2 * contentPaddingHorizontal else width - 2 * paddingVerticalModeLarge
        titleView.measure(
                View.MeasureSpec.makeMeasureSpec(titleWidth, View.MeasureSpec.AT_MOST),
                wrap
        )

        // measure time, answer, publisher
        var afterPublisherWidth = titleWidth
        // Time is measured whatever its visibility, while answer joins the row only when not GONE.
        timeView.measure(wrap, wrap)
        afterPublisherWidth -= timeView.measuredWidth
        var publisherHeight = timeView.measuredHeight
        if (answerView.visibility != View.GONE) {
            answerView.measure(wrap, wrap)
            afterPublisherWidth -= answerView.measuredWidth
            publisherHeight = Math.max(publisherHeight, answerView.measuredHeight)
        }
        // The publisher is capped at the width that time and answer leave, so it shrinks rather
        // than widening the row.
        if (publisherView.visibility != View.GONE) {
            publisherView.measure(
                    View.MeasureSpec.makeMeasureSpec(afterPublisherWidth, View.MeasureSpec.AT_MOST),
                    wrap
            )
            // The height adds paddingTop twice, paddingNormal, and off phones the paddingLeft gap.
            // For example, paddingTop 16, cover 540, title 60, row 40, paddingNormal 8 and
            // paddingLeft 24 give 32+540+60+40+8+24 = 704.
            publisherHeight = Math.max(publisherHeight, publisherView.measuredHeight)
        }
        // set dimension
        setMeasuredDimension(
                width,
                2 * paddingTop + coverView.measuredHeight + titleView.measuredHeight // info layout
                        + publisherHeight + paddingNormal + if (isPhone) 0 else paddingLeft
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var l = paddingLeft
        var t = paddingTop

        var b = measuredHeight - paddingNormal
        coverView.layout(
                l,
                t,
                l + coverView.measuredWidth,
                t + coverView.measuredHeight
        )

        // This gap below the cover matches the one counted in onMeasure, so the laid-out content
        // fits the measured height.
        t += coverView.measuredHeight + if (isPhone) 0 else paddingLeft
        // The title and row move from the cover's paddingLeft to the same inset that set the title
        // width in onMeasure.
        l = if (isPhone) contentPaddingHorizontal else paddingVerticalModeLarge
        titleView.layout(
                l,
                t,
                l + titleView.measuredWidth,
                t + titleView.measuredHeight
        )
        t += titleView.measuredHeight
        // The row is top-aligned at the title's bottom, in publisher, time, answer order. Time
        // moves right only when the publisher is laid out.
        if (publisherView.visibility != View.GONE) {
            publisherView.layout(
                    l,
                    t,
                    l + publisherView.measuredWidth,
                    t + publisherView.measuredHeight
            )
            l += publisherView.measuredWidth
        }
        timeView.layout(
                l,
                t,
                l + timeView.measuredWidth,
                t + timeView.measuredHeight
        )
        // The answer starts right after time, whose width is added only here.
        if (answerView.visibility != View.GONE) {
            l += timeView.measuredWidth
            answerView.layout(
                    l,
                    t,
                    l + answerView.measuredWidth,
                    t + answerView.measuredHeight
            )
        }
    }
}
