/*
 * Lays out a question card as a title, a row of three equally sized covers and a footer holding
 * publisher, time and answer views. onMeasure sizes every child first, asks CoverSizer for the
 * cover size from the content width, and adds the title, cover and footer heights to get the
 * view's own height. onLayout then places the children using those measured sizes, so it relies on
 * onMeasure having run. The footer sits on the bottom padding, and a GONE publisher or answer view
 * is neither measured nor placed.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import binding.bindDimen
import binding.bindView
import com.welrerel.R
import com.welrerel.app.util.CoverSizer

class QuestionTripleCoversView : FrameLayout {

    private val titleView by bindView<View>(R.id.question_tv_title)
    private val leftCoverView by bindView<View>(R.id.question_iv_cover_left)
    private val centerCoverView by bindView<View>(R.id.question_iv_cover)
    private val rightCoverView by bindView<View>(R.id.question_iv_cover_right)
    private val publisherView by bindView<View>(R.id.question_tv_publisher)
    private val timeView by bindView<View>(R.id.question_tv_time)
    private val answerView by bindView<View>(R.id.question_tv_answer)

    private val paddingSmall: Int by bindDimen(R.dimen.paddingSmall)

    /**
     * Every constructor turns off clipToPadding so children may draw into the padding area.
     */
    constructor(context: Context?): super(context) {
        clipToPadding = false
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        clipToPadding = false
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) {
        clipToPadding = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the spec size is read and its mode is ignored, so the view takes the full offered
        // width; its height is computed below rather than taken from heightMeasureSpec.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val unspecifiedSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)

        // The title may wrap within the content width (width minus horizontal padding) and grows
        // as tall as its text needs.
        titleView.measure(
                MeasureSpec.makeMeasureSpec(width - paddingLeft - paddingRight, MeasureSpec.AT_MOST),
                unspecifiedSpec
        )
        // CoverSizer gets the content width and the same paddingSmall that onLayout puts between
        // covers, and all three covers are forced to exactly the returned size.
        val coverSize = CoverSizer.computeCoverSize(width - paddingLeft - paddingRight, paddingSmall)
        val coverSpecWidth = MeasureSpec.makeMeasureSpec(coverSize.width, MeasureSpec.EXACTLY)
        val coverSpecHeight = MeasureSpec.makeMeasureSpec(coverSize.height, MeasureSpec.EXACTLY)
        leftCoverView.measure(coverSpecWidth, coverSpecHeight)
        centerCoverView.measure(coverSpecWidth, coverSpecHeight)
        rightCoverView.measure(coverSpecWidth, coverSpecHeight)

        var footerLeftWidth = width - paddingLeft - paddingRight
        var footerHeight = 0
        // Time and answer are measured at their natural size first so their widths can be taken
        // out of the footer; for example, content width 328 with time 60 and answer 40 leaves 228
        // for the publisher.
        timeView.measure(unspecifiedSpec, unspecifiedSpec)
        footerLeftWidth -= timeView.measuredWidth
        // Footer height is the tallest of the footer views, since they share one bottom-aligned
        // row.
        footerHeight = Math.max(footerHeight, timeView.measuredHeight)
        if (answerView.visibility != View.GONE) {
            answerView.measure(unspecifiedSpec, unspecifiedSpec)
            footerLeftWidth -= answerView.measuredWidth
            footerHeight = Math.max(footerHeight, answerView.measuredHeight)
        }
        // The publisher only gets the footer width left over by time and answer.
        if (publisherView.visibility != View.GONE) {
            publisherView.measure(
                    MeasureSpec.makeMeasureSpec(footerLeftWidth, MeasureSpec.AT_MOST),
                    unspecifiedSpec
            )
            footerHeight = Math.max(footerHeight, publisherView.measuredHeight)
        }

        // Title, covers and footer stack with no gaps, so the height is their sum plus vertical
        // padding; a hidden publisher or answer adds nothing to it.
        val wrapHeight = paddingTop + titleView.measuredHeight +
                coverSize.height + footerHeight + paddingBottom
        setMeasuredDimension(width, wrapHeight)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Footer views are aligned to this line, so their bottoms rest on the bottom padding
        // whatever their heights.
        val bottomLimit = measuredHeight - paddingBottom
        var nextTop = paddingTop
        var nextLeft = paddingLeft

        titleView.layout(
                nextLeft, nextTop,
                nextLeft + titleView.measuredWidth, nextTop + titleView.measuredHeight
        )
        nextTop += titleView.measuredHeight

        // Covers sit directly under the title, starting at the left padding with paddingSmall
        // between neighbours: with cover width 100 and paddingSmall 8 their left edges are
        // paddingLeft, paddingLeft + 108 and paddingLeft + 216.
        leftCoverView.layout(
                nextLeft, nextTop,
                nextLeft + leftCoverView.measuredWidth,
                nextTop + leftCoverView.measuredHeight
        )
        nextLeft += leftCoverView.measuredWidth

        nextLeft += paddingSmall
        centerCoverView.layout(
                nextLeft, nextTop,
                nextLeft + centerCoverView.measuredWidth,
                nextTop + centerCoverView.measuredHeight
        )
        nextLeft += centerCoverView.measuredWidth

        nextLeft += paddingSmall
        rightCoverView.layout(
                nextLeft, nextTop,
                nextLeft + rightCoverView.measuredWidth,
                nextTop + rightCoverView.measuredHeight
        )
        // Back to the left edge for the footer row, which is placed left to right as publisher,
        // time, answer, the reverse of the order it was measured in.
        nextLeft = paddingLeft

        if (publisherView.visibility != View.GONE) {
            publisherView.layout(
                    nextLeft, bottomLimit - publisherView.measuredHeight,
                    nextLeft + publisherView.measuredWidth, bottomLimit
            )
            // When the publisher is GONE this step is skipped and time starts at the left padding.
            nextLeft += publisherView.measuredWidth
        }

        timeView.layout(
                nextLeft, bottomLimit - timeView.measuredHeight,
                nextLeft + timeView.measuredWidth, bottomLimit
        )
        nextLeft += timeView.measuredWidth

        if (answerView.visibility != View.GONE) {
            answerView.layout(
                    nextLeft, bottomLimit - answerView.measuredHeight,
                    nextLeft + answerView.measuredWidth, bottomLimit
            )
        }
    }
}
