/*
 * Lays out a question card with a title at the top and a row of publisher, time and answer views
 * resting on the bottom padding edge. onMeasure fits the title within the padded width and
 * measures time and answer at their natural sizes. Publisher then gets whatever width is left, and
 * the row height is the tallest of the visible row views. onLayout places the row items left to
 * right from those sizes, skipping publisher and answer when they are GONE; time is always
 * measured and placed.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import binding.ViewBinder
import com.welrerel.R

class QuestionEmptyCoverView : FrameLayout {

    constructor(context: Context?) : super(context) {
        clipToPadding = false
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        clipToPadding = false
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        clipToPadding = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)

        val zeroSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        // AT_MOST lets the title shrink to fit its text but wrap at the padded width.
        val titleWidthSpec = View.MeasureSpec.makeMeasureSpec(width - paddingLeft - paddingRight, View.MeasureSpec.AT_MOST)
        titleView.measure(titleWidthSpec, zeroSpec)

        timeView.measure(zeroSpec, zeroSpec)

        // Example: a padded width of 300 with time 60 and answer 40 leaves 200 for the publisher,
        // or 240 if answer is gone.
        var remainedWidth = width - paddingLeft - paddingRight
        remainedWidth -= timeView.measuredWidth
        var height = timeView.measuredHeight

        if (answerView.visibility != View.GONE) {
            answerView.measure(zeroSpec, zeroSpec)
            remainedWidth -= answerView.measuredWidth
            height = Math.max(height, answerView.measuredHeight)
        }

        if (publisherView.visibility != View.GONE) {
            // Publisher is measured last because its width limit depends on the other row items,
            // even though it is placed first.
            val publisherWidthSpec = View.MeasureSpec.makeMeasureSpec(remainedWidth, View.MeasureSpec.AT_MOST)
            publisherView.measure(publisherWidthSpec, zeroSpec)
            height = Math.max(height, publisherView.measuredHeight)
        }

        // Total height is the vertical padding plus the title plus the row; the parent's height
        // spec is not read.
        setMeasuredDimension(width, paddingTop + titleView.measuredHeight + height + paddingBottom)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Row items are bottom-aligned on this line, so a shorter item sits lower than its taller
        // neighbours.
        var inner_bottom = measuredHeight - paddingBottom
        var inner_top = paddingTop
        val inner_left = paddingLeft

        titleView.layout(inner_left, inner_top, inner_left + titleView.measuredWidth, inner_top + titleView.measuredHeight)

        var inner_left_2 = inner_left
        if (publisherView.visibility != View.GONE) {
            publisherView.layout(inner_left, inner_bottom - publisherView.measuredHeight, inner_left + publisherView.measuredWidth, inner_bottom)
            // Time starts right after publisher, or at the left padding when publisher is gone.
            inner_left_2 += publisherView.measuredWidth
        }

        timeView.layout(inner_left_2, inner_bottom - timeView.measuredHeight, inner_left_2 + timeView.measuredWidth, inner_bottom)
        inner_left_2 += timeView.measuredWidth

        if (answerView.visibility != View.GONE) {
            answerView.layout(inner_left_2, inner_bottom - answerView.measuredHeight, inner_left_2 + answerView.measuredWidth, inner_bottom)
        }
    }

    private val titleView: View by ViewBinder.bindView(this, R.id.question_tv_title)

    private val publisherView: View by ViewBinder.bindView(this, R.id.question_tv_publisher)

    private val timeView: View by ViewBinder.bindView(this, R.id.question_tv_time)

    private val answerView: View by ViewBinder.bindView(this, R.id.question_tv_answer)
}
