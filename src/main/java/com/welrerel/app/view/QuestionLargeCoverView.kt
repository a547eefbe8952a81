/*
 * Lays out a list item as a cover spanning the content width, a title under it, and a bottom row
 * of publisher, time and answer texts. onMeasure sizes each child from the width left inside the
 * horizontal content padding. onLayout then places the children using only those measured sizes,
 * so it depends on onMeasure having run first. The publisher is measured last because it gets
 * whatever row width time and answer leave over.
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
import com.welrerel.R
import com.welrerel.app.util.CoverSizer

/**
 * Both constructors take an AttributeSet, so instances are created by inflating layout XML that
 * holds children with the bound ids.
 */
class QuestionLargeCoverView : FrameLayout {

    private val coverView by bindView<ImageView>(R.id.question_iv_cover)
    private val titleView by bindView<View>(R.id.question_tv_title)
    private val publisherView by bindView<TextView>(R.id.question_tv_publisher)
    private val timeView by bindView<TextView>(R.id.question_tv_time)
    private val answerView by bindView<TextView>(R.id.question_tv_answer)
    private val contentPaddingHorizontal by bindDimen(R.dimen.contentPaddingHorizontal)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width comes from the spec size whatever its mode, and heightMeasureSpec is never
        // read, so the height is always the sum set below.
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val wrap = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // measure cover
        val coverSize = CoverSizer.getLargeCoverSize(width - 2 * contentPaddingHorizontal)
        coverView.measure(
                View.MeasureSpec.makeMeasureSpec(coverSize.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(coverSize.height, View.MeasureSpec.EXACTLY)
        )
        // measure title
        val titleWidth = width - 2 * contentPaddingHorizontal
        titleView.measure(
                View.MeasureSpec.makeMeasureSpec(titleWidth, View.MeasureSpec.AT_MOST),
                wrap
        )

        // measure time, answer, publisher
        var afterPublisherWidth = titleWidth
        // Time is measured even when GONE and always takes its share of the row width, while
        // answer counts only when it is not GONE.
        timeView.measure(wrap, wrap)
        afterPublisherWidth -= timeView.measuredWidth
        var publisherHeight = timeView.measuredHeight
        if (answerView.visibility != View.GONE) {
            answerView.measure(wrap, wrap)
            afterPublisherWidth -= answerView.measuredWidth
            publisherHeight = Math.max(publisherHeight, answerView.measuredHeight)
        }
        // The publisher gets at most the leftover width, so long publisher text is narrowed
        // instead of pushing time and answer along. For example, a title width of 984 minus time
        // 200 and answer 150 leaves 634.
        if (publisherView.visibility != View.GONE) {
            publisherView.measure(
                    View.MeasureSpec.makeMeasureSpec(afterPublisherWidth, View.MeasureSpec.AT_MOST),
                    wrap
            )
            // publisherHeight ends as the tallest visible row member, and only paddingTop is added
            // to the height, so no space is kept below the row.
            publisherHeight = Math.max(publisherHeight, publisherView.measuredHeight)
        }
        // set dimension
        setMeasuredDimension(
                width,
                paddingTop + coverView.measuredHeight + titleView.measuredHeight // info layout
                        + publisherHeight
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Children are offset by the content padding rather than paddingLeft, and l then advances
        // along the bottom row.
        var l = contentPaddingHorizontal
        val t = paddingTop
        coverView.layout(
                l,
                t,
                l + coverView.measuredWidth,
                t + coverView.measuredHeight
        )
        val titleTop = t + coverView.measuredHeight
        titleView.layout(
                l,
                titleTop,
                l + titleView.measuredWidth,
                titleTop + titleView.measuredHeight
        )
        // Row members are bottom-aligned to measuredHeight rather than the bottom argument, and go
        // left to right as publisher, time, answer. Time moves right by the publisher width only
        // when the publisher is laid out.
        if (publisherView.visibility != View.GONE) {
            publisherView.layout(
                    l,
                    measuredHeight - publisherView.measuredHeight,
                    l + publisherView.measuredWidth,
                    measuredHeight
            )
            l += publisherView.measuredWidth
        }
        timeView.layout(
                l,
                measuredHeight - timeView.measuredHeight,
                l + timeView.measuredWidth,
                measuredHeight
        )
        if (answerView.visibility != View.GONE) {
            l += timeView.measuredWidth
            answerView.layout(
                    l,
                    measuredHeight - answerView.measuredHeight,
                    l + answerView.measuredWidth,
                    measuredHeight
            )
        }
    }
}
