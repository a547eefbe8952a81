/*
 * Lays out a list item with a small cover on the left and, to its right, a title at the top and a
 * row of publisher, time and answer texts along the bottom. onMeasure sizes the cover through
 * CoverSizer and gives the remaining width beside it to the title and row. It takes the taller of
 * the cover column and the text column as the height. onLayout then positions the children from
 * those measured sizes, so it depends on onMeasure having run. Both methods read the cover's
 * MarginLayoutParams: its vertical margins count toward the height, and its top margin pushes the
 * cover down.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import binding.bindDimen
import binding.bindView
import com.welrerel.R
import com.welrerel.app.util.CoverSizer

/**
 * View defined structure for list item which display a question with small cover size
 * Expected Structure:
 *
 * | -------------------------- |
 *  __________            ______
 * |__cover___| Title    |______|
 *            | Publisher| Time |
 *
 * | -------------------------- |
 *  ___________           ______
 * |    cover   | Title  |______|
 * |____________|       | Time |
 *
 * | -------------------------- |
 *            _ Title     ______
 * |___________|_Pub________Time
 */
class QuestionSmallCoverView : FrameLayout {

    private val coverView by bindView<View>(R.id.question_iv_cover)
    private val titleView by bindView<View>(R.id.question_tv_title)
    private val publisherView by bindView<View>(R.id.question_tv_publisher)
    private val timeView by bindView<View>(R.id.question_tv_time)
    private val answerView by bindView<View>(R.id.question_tv_answer)
    private val paddingSmall by bindDimen(R.dimen.paddingSmall)
    private val paddingNormal by bindDimen(R.dimen.paddingNormal)
    private val contentPaddingHorizontal by bindDimen(R.dimen.contentPaddingHorizontal)

    /**
     * Every constructor turns off clipToPadding so children placed within the padding area are
     * still drawn. The suppression covers calling the setter on an object still under
     * construction.
     */
    constructor(context: Context) : super(context) {
        @Suppress("LeakingThis")
        this.clipToPadding = false
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        @Suppress("LeakingThis")
        this.clipToPadding = false
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        @Suppress("LeakingThis")
        this.clipToPadding = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val wrap = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // measure cover
        val params = coverView.layoutParams as ViewGroup.MarginLayoutParams
        // The cover is sized from the width inside the content padding on both sides, with
        // paddingSmall passed along to CoverSizer.
        val coverSize = CoverSizer.getSmallCoverSize(width - 2 * contentPaddingHorizontal, paddingSmall)
        val coverW = View.MeasureSpec.makeMeasureSpec(coverSize.width, View.MeasureSpec.EXACTLY)
        val coverH = View.MeasureSpec.makeMeasureSpec(coverSize.height, View.MeasureSpec.EXACTLY)
        coverView.measure(
                coverW,
                coverH
        )
        // measure title
        val titleWidth = width - coverView.measuredWidth - 2 * contentPaddingHorizontal - paddingNormal
        // Cover margins count only vertically, matching onLayout, where only the top margin moves
        // the cover.
        val coverLayoutHeight = coverView.measuredHeight + params.topMargin + params.bottomMargin
        titleView.measure(
                View.MeasureSpec.makeMeasureSpec(titleWidth, View.MeasureSpec.AT_MOST),
                wrap
        )
        // measure time, answer, publisher
        var afterPublisherWidth = titleWidth
        // Time is measured whatever its visibility, while answer and publisher are measured only
        // when not GONE. The publisher is capped at what time and answer leave of the title width.
        timeView.measure(wrap, wrap)
        afterPublisherWidth -= timeView.measuredWidth
        var publisherHeight = timeView.measuredHeight
        if (answerView.visibility != View.GONE) {
            answerView.measure(wrap, wrap)
            afterPublisherWidth -= answerView.measuredWidth
            publisherHeight = Math.max(publisherHeight, answerView.measuredHeight)
        }
        if (publisherView.visibility != View.GONE) {
            publisherView.measure(
                    View.MeasureSpec.makeMeasureSpec(afterPublisherWidth, View.MeasureSpec.AT_MOST),
                    wrap
            )
            // The final height is the larger of the cover column and title plus row. Vertical
            // padding is not added to it.
            publisherHeight = Math.max(publisherHeight, publisherView.measuredHeight)
        }
        // set dimension
        setMeasuredDimension(
                width,
                Math.max(
                        coverLayoutHeight,
                        titleView.measuredHeight + publisherHeight // info layout
                )
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // l holds the top offset, t the left offset
        var l: Int
        var t: Int
        // Top starts at paddingTop and left at the content padding, and the cover alone is dropped
        // further by its top margin.
        l = paddingTop
        t = contentPaddingHorizontal
        // b is the bottom edge shared by every row member: the measured height less paddingBottom.
        val b = measuredHeight - paddingBottom
        val params = coverView.layoutParams as ViewGroup.MarginLayoutParams
        l += params.topMargin
        coverView.layout(
                t,
                l,
                t + coverView.measuredWidth,
                l + coverView.measuredHeight
        )
        // The title resets to paddingTop, ignoring the cover margin, and starts right of the cover
        // after the paddingNormal gap. For example, 48 + 300 + 16 = 364.
        l = paddingTop
        t += coverView.measuredWidth+paddingNormal
        titleView.layout(
                t,
                l,
                t + titleView.measuredWidth,
                l + titleView.measuredHeight
        )
        // Row members run publisher, time, answer from the title's left, each advancing t by the
        // previous width. Time moves right only when the publisher is laid out.
        if (publisherView.visibility != View.GONE) {
            publisherView.layout(
                    t,
                    b - publisherView.measuredHeight,
                    t + publisherView.measuredWidth,
                    b
            )
            t += publisherView.measuredWidth
        }
        timeView.layout(
                t,
                b - timeView.measuredHeight,
                t + timeView.measuredWidth,
                b
        )
        if (answerView.visibility != View.GONE) {
            t += timeView.measuredWidth
            answerView.layout(
                    t,
                    b - answerView.measuredHeight,
                    t + answerView.measuredWidth,
                    b
            )
        }
    }
}
