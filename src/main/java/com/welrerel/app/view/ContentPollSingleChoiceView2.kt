/*
 * Hand-built layout for a two-option poll card. Rows stack from top to bottom: a title, two
 * same-sized covers side by side with optional overlays, captions under the covers, an end-time
 * line, a bottom row of publisher, time, comment and votes, and a comment box. onMeasure sizes the
 * children from the given width and adds up the row heights. onLayout then places each child using
 * only those measured sizes, so it depends on a measure pass having run first. Most children are
 * skipped in both passes when GONE. setSelectedOption decides whether the check icon shows and
 * which cover it sits on.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import binding.bindDimen
import binding.bindView
import com.welrerel.R
import com.welrerel.app.util.CoverSizer

/**
 * Every constructor turns off clipToPadding, so children are not clipped to the padding area.
 */
class ContentPollSingleChoiceView2 : FrameLayout {

    constructor(context: Context?) : super(context) {
        clipToPadding = false
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        clipToPadding = false
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        clipToPadding = false
    }

    private val titleView: View by bindView(R.id.poll_tv_title)
    private val publisherView: View by bindView(R.id.poll_tv_publisher)
    private val timeView: View by bindView(R.id.poll_tv_time)
    private val commentView: View by bindView(R.id.poll_tv_comment)
    private val pic1View: View by bindView(R.id.poll_iv_option1)
    private val pic2View: View by bindView(R.id.poll_iv_option2)
    private val option1View: TextView by bindView(R.id.poll_tv_option1)
    private val option2View: TextView by bindView(R.id.poll_tv_option2)
    /**
     * Spacing values read from dimension resources and used as gaps and insets in both passes.
     */
    private val paddingSmall: Int by bindDimen(R.dimen.paddingSmall)
    private val paddingNormal: Int by bindDimen(R.dimen.paddingNormal)
    private val contentPaddingHorizontal: Int by bindDimen(R.dimen.contentPaddingHorizontal)
    private val contentPaddingVertical: Int by bindDimen(R.dimen.contentPaddingVertical)
    private val progressView1: View by bindView(R.id.poll_pv_option1)
    private val progressView2: View by bindView(R.id.poll_pv_option2)
    private val percentView1: View by bindView(R.id.poll_tv_progress1)
    private val percentView2: View by bindView(R.id.poll_tv_progress2)
    private val endTimeView: TextView by bindView(R.id.poll_tv_end_time)
    private val numVotesView: TextView by bindView(R.id.poll_tv_votes)
    private val commentBoxView: View by bindView(R.id.poll_fl_comment)
    private val bgView1: View by bindView(R.id.poll_bg_option1)
    private val bgView2: View by bindView(R.id.poll_bg_option2)
    private val checkedIcon: View by bindView(R.id.poll_ic_checked)

    /**
     * null hides the check icon. In onLayout, 0 (UNSELECTED) puts the icon on the first cover and
     * 1 (SELECTED) on the second; any other value leaves the icon unplaced.
     */
    private var selectedOption: Int? = UNSELECTED

    /**
     * requestLayout starts a new measure and layout pass, which measures the icon only while a
     * value is set and then positions it.
     */
    fun setSelectedOption(option: Int?) {
        this.selectedOption = option
        checkedIcon.visibility = if (selectedOption == null) View.GONE else View.VISIBLE
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the size part of the width spec is read, so the view takes the full offered width;
        // its height is always computed and heightMeasureSpec is ignored.
        val width = MeasureSpec.getSize(widthMeasureSpec)

        // UNSPECIFIED specs let text children report their natural size.
        val undefWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val undefHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)

        val pic1ViewParams = pic1View.layoutParams as MarginLayoutParams

        // Example: width 1080 with contentPaddingHorizontal 48 gives 984 for CoverSizer. Both
        // covers then get the same exact width and height from its result.
        val sizeWithMargins = width - contentPaddingHorizontal * 2
        val coverSize = CoverSizer.computeCoverSize(sizeWithMargins, paddingSmall)
        val pic1CoverSize = MeasureSpec.makeMeasureSpec(coverSize.width, MeasureSpec.EXACTLY)
        val pic1CoverHeightSpec =
            MeasureSpec.makeMeasureSpec(coverSize.height, MeasureSpec.EXACTLY)

        pic1View.measure(pic1CoverSize, pic1CoverHeightSpec)
        pic2View.measure(pic1CoverSize, pic1CoverHeightSpec)

        if (bgView1.visibility != View.GONE) {
            // the raw cover height is passed as the height spec
            bgView1.measure(pic1CoverSize, coverSize.height)
            bgView2.measure(pic1CoverSize, coverSize.height)
            // With width 1080 and paddingSmall 16, the base is 1032, so labels are capped at 258
            // and bars at 774. percentView1 must be measured before the bars, which take its
            // measured height.
            percentView1.measure(MeasureSpec.makeMeasureSpec((width - paddingSmall * 3) * 25 / 100, MeasureSpec.AT_MOST), undefWidth)
            percentView2.measure(MeasureSpec.makeMeasureSpec((width - paddingSmall * 3) * 25 / 100, MeasureSpec.AT_MOST), undefWidth)
            progressView1.measure(MeasureSpec.makeMeasureSpec((width - paddingSmall * 3) * 75 / 100, MeasureSpec.AT_MOST), percentView1.measuredHeight)
            progressView2.measure(MeasureSpec.makeMeasureSpec((width - paddingSmall * 3) * 75 / 100, MeasureSpec.AT_MOST), percentView1.measuredHeight)
            if (selectedOption != null) {
                // The icon is square at half the cover width, e.g. 240 for a 480 cover.
                val size = coverSize.width / 2
                val measureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
                checkedIcon.measure(measureSpec, measureSpec)
            }
        }

        val sizeForTitle = width - contentPaddingHorizontal * 2

        // The cover row's height counts pic1's top and bottom margins; pic2 was measured with the
        // same specs, so it matches.
        val hPicFrames = pic1View.measuredHeight + pic1ViewParams.topMargin + pic1ViewParams.bottomMargin
        val titleWidthSpec = MeasureSpec.makeMeasureSpec(sizeForTitle, MeasureSpec.AT_MOST)

        if (titleView.visibility != View.GONE) {
            titleView.measure(titleWidthSpec, undefHeight)
        }

        if (timeView.visibility != View.GONE) {
            timeView.measure(undefWidth, undefHeight)
        }

        // adjust the left size for comment view
        val leftSizeForCommentView = width - contentPaddingHorizontal * 2 - timeView.measuredWidth

        var leftSizeForNumVotesView = if (commentView.visibility == View.GONE) {
            leftSizeForCommentView
        } else {
            commentView.measure(undefWidth, undefHeight)
            leftSizeForCommentView - commentView.measuredWidth
        }

        // The bottom row is a single line, so its height is the tallest visible child rather than
        // a sum.
        var hBottomFrames = timeView.measuredHeight

        if (commentView.visibility != View.GONE) {
            hBottomFrames = Math.max(hBottomFrames, commentView.measuredHeight)
        }

        if (numVotesView.visibility != View.GONE) {
            numVotesView.measure(undefWidth, undefHeight)
            leftSizeForNumVotesView -= numVotesView.measuredWidth
            hBottomFrames = Math.max(hBottomFrames, numVotesView.measuredHeight)
        }

        var hOptionViews = 0
        // Only option1's visibility gates the captions, and both are measured together. The row
        // height is the taller caption plus paddingNormal.
        if (option1View.visibility != View.GONE) {
            val hOptionSpec = MeasureSpec.makeMeasureSpec(coverSize.width, MeasureSpec.AT_MOST)
            option1View.measure(hOptionSpec, undefHeight)
            option2View.measure(hOptionSpec, undefHeight)
            // maxWidth is set after measuring, so it only bounds later measure passes.
            option1View.maxWidth = pic1View.measuredWidth
            option2View.maxWidth = pic2View.measuredWidth
            hOptionViews = Math.max(option1View.measuredHeight, option2View.measuredHeight) + paddingNormal
        }

        var hEndTimeView = 0

        if (endTimeView.visibility != View.GONE) {
            // With UNSPECIFIED specs, the maxWidth set just before measuring is what limits this
            // label to the content width.
            endTimeView.maxWidth = width - contentPaddingHorizontal * 2
            endTimeView.measure(undefWidth, undefHeight)
            hEndTimeView = endTimeView.measuredHeight + paddingNormal
        }

        if (publisherView.visibility != View.GONE) {
            // The publisher is measured last in the bottom row because it gets the leftover width.
            publisherView.measure(MeasureSpec.makeMeasureSpec(leftSizeForNumVotesView, MeasureSpec.AT_MOST), undefHeight)
            hBottomFrames = Math.max(hBottomFrames, publisherView.measuredHeight)
        }

        var hCommentBoxView = 0

        if (commentBoxView.visibility != View.GONE) {
            // The comment box is forced to exactly the content width.
            commentBoxView.measure(MeasureSpec.makeMeasureSpec(sizeForTitle, MeasureSpec.EXACTLY), undefHeight)
            hCommentBoxView = commentBoxView.measuredHeight + paddingNormal
        }

        // paddingTop is used twice here, covering space both above and below the content.
        val measuredHeight = titleView.measuredHeight + hPicFrames + paddingNormal +
                hBottomFrames + hOptionViews + hEndTimeView + hCommentBoxView + paddingTop * 2
        setMeasuredDimension(width, measuredHeight)
    }

    /**
     * Horizontal edges come from measuredWidth and contentPaddingHorizontal, not from left and
     * right. pB is the lower limit used for the comment box.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val pL = contentPaddingHorizontal
        val pT = paddingTop
        val pR = measuredWidth - contentPaddingHorizontal
        val pB = measuredHeight - paddingBottom - paddingNormal

        if (titleView.visibility != View.GONE) {
            titleView.layout(pL, pT, pL + titleView.measuredWidth, pT + titleView.measuredHeight)
        }

        val pic1ViewParams = pic1View.layoutParams as MarginLayoutParams
        val picMarginTop = pic1ViewParams.topMargin

        // Covers start below the title, if it is shown, plus pic1's top margin.
        val picFrameTop = pT + picMarginTop + when {
            titleView.visibility == View.GONE -> 0
            else -> titleView.measuredHeight
        }

        // pic1 is aligned to the left content edge and pic2 to the right one; any width the covers
        // leave over becomes the gap between them.
        pic1View.layout(pL, picFrameTop, pL + pic1View.measuredWidth, picFrameTop + pic1View.measuredHeight)
        pic2View.layout(pR - pic2View.measuredWidth, picFrameTop, pR, picFrameTop + pic2View.measuredHeight)

        if (bgView1.visibility != View.GONE) {
            bgView1.layout(pL, picFrameTop, pL + pic1View.measuredWidth, picFrameTop + pic1View.measuredHeight)
            bgView2.layout(pR - pic2View.measuredWidth, picFrameTop, pR, picFrameTop + pic2View.measuredHeight)

            val x1 = pL + paddingSmall
            val x2 = pR - pic2View.measuredWidth + paddingSmall
            // Percentage labels sit at the bottom-left of each cover, inset by paddingSmall.
            val y = picFrameTop + pic1View.measuredHeight - percentView1.measuredHeight - paddingSmall
            percentView1.layout(x1, y, x1 + percentView1.measuredWidth, y + percentView1.measuredHeight)
            percentView2.layout(x2, y, x2 + percentView2.measuredWidth, y + percentView1.measuredHeight)
            // Each bar starts a quarter of the cover width to the right of its label's x and ends
            // paddingSmall before the cover's right edge.
            progressView1.layout(x1 + pic1View.measuredWidth * 25 / 100, y + 2, pL + pic1View.measuredWidth - paddingSmall, y + percentView1.measuredHeight)
            progressView2.layout(x2 + pic1View.measuredWidth * 25 / 100, y + 2, pR - paddingSmall, y + percentView1.measuredHeight)
            // This inset centres the icon on a cover, e.g. (480 − 240) / 2 = 120 on each side.
            val checkIconPadding = (pic1View.measuredWidth - checkedIcon.measuredWidth) / 2
            when (selectedOption) {
                UNSELECTED -> checkedIcon.layout(pL + checkIconPadding, picFrameTop + checkIconPadding,
                    pL + pic1View.measuredWidth - checkIconPadding, picFrameTop + pic1View.measuredHeight - checkIconPadding)
                SELECTED -> checkedIcon.layout(pR - pic2View.measuredWidth + checkIconPadding, picFrameTop + checkIconPadding,
                    pR - checkIconPadding, picFrameTop + pic2View.measuredHeight - checkIconPadding)
            }
        }

        // Running y position, advanced row by row for the rows below the covers.
        var yTextOptions = picFrameTop + pic1View.measuredHeight + pic1ViewParams.bottomMargin

        if (option1View.visibility != View.GONE) {
            // Each caption is centred under its cover, and its right edge is widened by
            // paddingSmall.
            val leftPadding = (pic1View.measuredWidth - option1View.measuredWidth) / 2
            val rightPadding = (pic1View.measuredWidth - option2View.measuredWidth) / 2
            option1View.layout(pL + leftPadding, yTextOptions, pL + leftPadding + option1View.measuredWidth + paddingSmall, yTextOptions + option1View.measuredHeight)
            option2View.layout(pR - pic1View.measuredWidth + rightPadding, yTextOptions, pR - rightPadding + paddingSmall, yTextOptions + option2View.measuredHeight)
        }

        // This advance matches the hOptionViews height added in onMeasure.
        if (option1View.visibility != View.GONE) yTextOptions += Math.max(option1View.measuredHeight, option2View.measuredHeight) + paddingNormal

        if (endTimeView.visibility != View.GONE) {
            // The end-time label is centred within the content width, using the view's current
            // width.
            val endTimeViewPadding = (width - contentPaddingHorizontal * 2 - endTimeView.measuredWidth) / 2
            endTimeView.layout(pL + endTimeViewPadding, yTextOptions, pR - endTimeViewPadding, yTextOptions + endTimeView.measuredHeight)
        }

        // The bottom row starts below the end-time line only when that line is shown.
        val yBottomFrames = yTextOptions + when {
            endTimeView.visibility == View.GONE -> 0
            else -> endTimeView.measuredHeight + paddingNormal
        }

        if (publisherView.visibility != View.GONE) {
            publisherView.layout(pL, yBottomFrames,
                pL + publisherView.measuredWidth,
                yBottomFrames + publisherView.measuredHeight)
        }

        // Time follows the publisher and comment follows time, left to right; numVotes is
        // right-aligned to pR.
        val commentViewLeft = pL + publisherView.measuredWidth

        if (timeView.visibility != View.GONE) {
            timeView.layout(commentViewLeft, yBottomFrames,
                commentViewLeft + timeView.measuredWidth,
                yBottomFrames + timeView.measuredHeight)
        }

        if (commentView.visibility != View.GONE) {
            val numVotesLeft = commentViewLeft + timeView.measuredWidth
            commentView.layout(numVotesLeft, yBottomFrames, numVotesLeft + commentView.measuredWidth, yBottomFrames + commentView.measuredHeight)
        }

        if (numVotesView.visibility != View.GONE) {
            numVotesView.layout(pR - numVotesView.measuredWidth, yBottomFrames,
                pR,
                yBottomFrames + numVotesView.measuredHeight)
        }

        if (commentBoxView.visibility != View.GONE) {
            // The box is anchored to the bottom and ends paddingNormal above pB, which already
            // sits paddingBottom + paddingNormal above the bottom edge.
            commentBoxView.layout(pL, pB - commentBoxView.measuredHeight - paddingNormal, pR, pB - paddingNormal)
        }
    }

    /**
     * These values are matched against selectedOption in onLayout's when.
     */
    companion object {
        private const val UNSELECTED = 0
        private var SELECTED = 1
    }
}
