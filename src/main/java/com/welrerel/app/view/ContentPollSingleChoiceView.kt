/*
 * Builds a custom FrameLayout that measures and places a two-option poll card by hand. The card
 * holds a title, two side-by-side option pictures with overlay charts and a check mark, the option
 * names, an end-time strip, a publisher/time/comment/votes row and a comment box. onMeasure sizes
 * every child that is not GONE and adds the row heights into the view's height. onLayout then
 * stacks the same rows top to bottom from those measured sizes, so it depends on a measure pass
 * having run first. setSelection records which picture gets the check mark and asks for a new
 * layout pass.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.View
import android.view.View.MeasureSpec.getSize
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import binding.bindDimen
import binding.bindView
import com.welrerel.R
import com.welrerel.app.util.CoverSizer
import kotlin.math.max

class ContentPollSingleChoiceView : FrameLayout {
    companion object {
        /**
         * Selection values: DEFAULT_SELECTION puts the checked icon on option 1,
         * CHECKED_SELECTION puts it on option 2. DEFAULT_SELECTION=0, CHECKED_SELECTION=1
         */
        val DEFAULT_SELECTION: Int = 0
        /**
         * Because this is a var whose setter is private to the companion, the when in onLayout
         * compares selection against its current value rather than a compile-time constant.
         */
        var CHECKED_SELECTION: Int = 1
            private set

        /** The same values, under the names the poll rows read. */
        val defaultSelection: Int get() = DEFAULT_SELECTION
        /**
         * These getters read the constants on every access, so they always return the same values
         * as DEFAULT_SELECTION and CHECKED_SELECTION.
         */
        val checkedSelection: Int get() = CHECKED_SELECTION

    }

    /**
     * Every constructor turns off clipToPadding, so children placed over the padding area are
     * drawn rather than cut off at the padding edge.
     */
    constructor(context: Context?) : super(context) {
        clipToPadding = false
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        clipToPadding = false
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle){
        clipToPadding = false
    }

    /**
     * Những view cơ bản
     */
    private val titleView: View by bindView(R.id.poll_tv_title)
    private val publisherView: View by bindView(R.id.poll_tv_publisher)
    private val timeView: View by bindView(R.id.poll_tv_time)
    private val commentView: View by bindView(R.id.poll_tv_comment)

    /**
     * View chứa hình ảnh
     */
    private val pic1View: View by bindView(R.id.poll_iv_option1)
    private val pic2View: View by bindView(R.id.poll_iv_option2)
    /**
     * Tên đáp án
     */
    private val option1View: TextView by bindView(R.id.poll_tv_option1)
    private val option2View: TextView by bindView(R.id.poll_tv_option2)
    /**
     * Các giá trị padding
     */
    private val paddingSmall by bindDimen(R.dimen.paddingSmall)
    private val paddingNormal by bindDimen(R.dimen.paddingNormal)
    private val contentPaddingHorizontal by bindDimen(R.dimen.contentPaddingHorizontal)
    private val contentPaddingVertical by bindDimen(R.dimen.contentPaddingVertical)
    /**
     * Progress chart hai bên
     */
    private val progressView1 : View by bindView(R.id.poll_pv_option1)
    private val progressView2 : View by bindView(R.id.poll_pv_option2)
    private val percentView1 : View by bindView(R.id.poll_tv_progress1)
    private val percentView2 : View by bindView(R.id.poll_tv_progress2)
    /**
     * Thời gian đóng vote, số lượt vote, ô bình luận
     * thời gian đóng vote nằm ngay dưới hai đáp án
     */
    private val endTimeView: TextView by bindView(R.id.poll_tv_end_time)
    private val numVotesView: TextView by bindView(R.id.poll_tv_votes)
    private val commentBoxView: View by bindView(R.id.poll_fl_comment)


    /**
     * phần nền của chart và dấu tích
     */
    private val bgView1: View by bindView(R.id.poll_bg_option1)
    private val bgView2: View by bindView(R.id.poll_bg_option2)
    private val checkedIcon: View by bindView(R.id.poll_ic_checked)


    /**
     * These properties below help to save information which option does reader selected to vote.
     */
    private var selection: Int? = DEFAULT_SELECTION
    /**
     * The layout request is needed because onMeasure sizes the check icon only when selection is
     * non-null, and onLayout picks the icon's picture slot from selection.
     */
    fun setSelection(selection: Int?) {
        this.selection = selection
        checkedIcon.visibility =
                if (selection == null)
                    View.GONE
                else
                    View.VISIBLE
        requestLayout()
    }

    /**
     * The width is taken from the spec size whatever its mode. The height is the sum of the
     * picture block with pic1's margins, the title, the tallest item of the publisher row, the
     * option-name row, the end-time strip, the comment box and contentPaddingVertical. For
     * example, 416 + 40 + 30 + 48 + 0 + 0 + 24 gives 558.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val availableWidth = getSize(widthMeasureSpec)
        val commentBoxMaxHeight: Int
        var publisherTimeMaxHeight: Int
        var remainingWidth: Int
        val unspecified = makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        val pic1LayoutParams: ViewGroup.MarginLayoutParams = pic1View.layoutParams as ViewGroup.MarginLayoutParams

        // The picture size is computed from the inner width, which is the available width minus
        // contentPaddingHorizontal on each side, with paddingSmall passed as the gap. Both
        // pictures get the same exact specs, which lets onLayout reuse pic1's measured size when
        // working out pic2's slot.
        val picSize: Size = CoverSizer.calculatePollImageSize(availableWidth - contentPaddingHorizontal * 2, paddingSmall)
        val picWidthSpec = makeMeasureSpec(picSize.width, View.MeasureSpec.EXACTLY)
        val picHeightSpec = makeMeasureSpec(picSize.height, View.MeasureSpec.EXACTLY)

        pic1View.measure(picWidthSpec, picHeightSpec)
        pic2View.measure(picWidthSpec, picHeightSpec)

        // The whole overlay (backgrounds, percent labels, progress bars and check icon) is
        // measured only when bgView1 is not GONE. The other overlay views follow bgView1's
        // visibility, not their own.
        if (bgView1.visibility != View.GONE) {
            bgView1.measure(picWidthSpec, picSize.height)
            bgView2.measure(picWidthSpec, picSize.height)

            val preferContentInProgressBar =
                    makeMeasureSpec((availableWidth - paddingSmall * 3) * 25 / 100, View.MeasureSpec.AT_MOST)
            percentView1.measure(preferContentInProgressBar, unspecified)
            percentView2.measure(preferContentInProgressBar, unspecified)
            val progressBarSize =
                    makeMeasureSpec((availableWidth - paddingSmall * 3) * 75 / 100, View.MeasureSpec.AT_MOST)
            progressView1.measure(progressBarSize, percentView1.measuredHeight)
            progressView2.measure(progressBarSize, percentView1.measuredHeight)
            if (selection != null) {
                // The check icon is a square of exactly half the picture width, so a 400 px
                // picture gets a 200 by 200 icon, which onLayout then centres.
                val checkedSize = makeMeasureSpec(picSize.width / 2, View.MeasureSpec.EXACTLY)
                checkedIcon.measure(checkedSize, checkedSize)

            }
        }
        run {
            // The picture block counts only pic1's top and bottom margins. onLayout advances its
            // cursor by the same amounts.
            val picMeasureHeight = (pic1View.measuredHeight + pic1LayoutParams.topMargin + pic1LayoutParams.bottomMargin)
            val limitWidth = availableWidth - contentPaddingHorizontal * 2
            val preferContentWidth = makeMeasureSpec(limitWidth, View.MeasureSpec.AT_MOST)
            if (titleView.visibility != View.GONE)
                titleView.measure(
                        preferContentWidth,
                        unspecified
                )
            if (timeView.visibility != View.GONE)
                timeView.measure(unspecified, unspecified)
            // remainingWidth is the space left for the publisher once the time, comment and vote
            // widths are subtracted from the inner width. For example, 900 - 120 - 80 - 150 leaves
            // 550 as the publisher's AT_MOST limit.
            remainingWidth = limitWidth - timeView.measuredWidth
            publisherTimeMaxHeight = timeView.measuredHeight
            if (commentView.visibility != View.GONE){
                commentView.measure(unspecified, unspecified)
                remainingWidth -= commentView.measuredWidth
                publisherTimeMaxHeight = max(publisherTimeMaxHeight, commentView.measuredHeight)
            }
            if (numVotesView.visibility != View.GONE) {
                numVotesView.measure(unspecified, unspecified)
                remainingWidth -= numVotesView.measuredWidth
            }

            val option1Height: Int
            if (option1View.visibility != View.GONE) {
                val pic2MeasureWidth = makeMeasureSpec(picSize.width, View.MeasureSpec.AT_MOST)
                option1View.measure(pic2MeasureWidth, unspecified)
                option2View.measure(pic2MeasureWidth, unspecified)
                option1View.maxWidth = pic1View.measuredWidth
                option2View.maxWidth = pic2View.measuredWidth
                // The option row is as tall as the taller of the two names plus paddingNormal.
                // This matches the step onLayout adds to bottomHeight after placing the names.
                option1Height = max(option1View.measuredHeight, option2View.measuredHeight) + paddingNormal
            } else option1Height = 0


            val endPollStripHeight :Int
            if (endTimeView.visibility != View.GONE) {
                // maxWidth caps the end-time text at the inner width even though it is then
                // measured with an UNSPECIFIED spec.
                endTimeView.maxWidth = availableWidth - (contentPaddingHorizontal * 2)
                endTimeView.measure(unspecified, unspecified)
                endPollStripHeight = endTimeView.measuredHeight + paddingNormal
            } else
                endPollStripHeight = 0

            // The publisher is measured only after the time, comment and vote views, because its
            // width limit depends on what they left in remainingWidth.
            if (publisherView.visibility != View.GONE)
                publisherView.measure(
                        makeMeasureSpec(remainingWidth, View.MeasureSpec.AT_MOST),
                        unspecified
                )

            if (publisherView.visibility != View.GONE)
                publisherTimeMaxHeight = max(publisherTimeMaxHeight, publisherView.measuredHeight)
            if (numVotesView.visibility != View.GONE) {
                publisherTimeMaxHeight = max(publisherTimeMaxHeight, numVotesView.measuredHeight)
            }
            // The comment box spans exactly the inner width. Its height plus paddingNormal matches
            // the gap onLayout leaves between the box and the bottom padding edge.
            if (commentBoxView.visibility != View.GONE) {
                commentBoxView.measure(
                        makeMeasureSpec(
                                availableWidth - contentPaddingHorizontal * 2,
                                View.MeasureSpec.EXACTLY
                        ),
                        unspecified
                )
                commentBoxMaxHeight = commentBoxView.measuredHeight + paddingNormal
            } else
                commentBoxMaxHeight = 0

            setMeasuredDimension(
                    availableWidth,
                    picMeasureHeight
                            + titleView.measuredHeight
                            + publisherTimeMaxHeight
                            + option1Height + endPollStripHeight
                            + commentBoxMaxHeight
                            + contentPaddingVertical
            )

        }
    }



    /**
     * Places children using only measured sizes. Most rows are stacked downward from the top with
     * the bottomHeight cursor, while the comment box is anchored to the bottom edge instead.
     */
    override fun onLayout(
            changed: Boolean,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int
    ) {
        val paddingTop: Int = this.paddingTop
        val paddingStartWithContent: Int = contentPaddingHorizontal
        // The content's right edge subtracts both paddingRight and contentPaddingHorizontal, while
        // the left edge uses only contentPaddingHorizontal.
        val paddingEndWithContent: Int = measuredWidth - paddingRight - contentPaddingHorizontal
        val paddingBottom: Int = measuredHeight - this.paddingBottom

        if (titleView.visibility != View.GONE) {
            titleView.layout(
                    paddingStartWithContent,
                    paddingTop,
                    paddingStartWithContent + titleView.measuredWidth,
                    paddingTop + titleView.measuredHeight
            )
        }

        val pic1LayoutParams = pic1View.layoutParams as ViewGroup.MarginLayoutParams
        // The pictures start below the title when it is visible, offset by pic1's top margin.
        val pic1ViewTop = paddingTop + pic1LayoutParams.topMargin +
                (if (titleView.visibility != View.GONE) titleView.measuredHeight else 0)
        pic1View.layout(
                paddingStartWithContent,
                pic1ViewTop,
                paddingStartWithContent + pic1View.measuredWidth,
                pic1ViewTop + pic1View.measuredHeight
        )

        // pic2 is right-aligned against the content's end edge at the same top as pic1, so the gap
        // between the pictures is whatever inner width the two equal pictures leave over.
        pic2View.layout(
                paddingEndWithContent - pic2View.measuredWidth,
                pic1ViewTop ,
                paddingEndWithContent,
                pic1ViewTop  + pic2View.measuredHeight
        )

        if (bgView1.visibility != View.GONE) {
            bgView1.layout(paddingStartWithContent,
                    pic1ViewTop,
                    paddingStartWithContent + pic1View.measuredWidth,
                    pic1ViewTop + pic1View.measuredHeight)
            bgView2.layout(paddingEndWithContent - pic2View.measuredWidth,
                    pic1ViewTop ,
                    paddingEndWithContent,
                    pic1ViewTop  + pic2View.measuredHeight)
            val percentView1Left = paddingStartWithContent + paddingSmall
            val percentView2Left = paddingEndWithContent - pic2View.measuredWidth + paddingSmall
            // The percent labels sit paddingSmall above the pictures' bottom edge, inset
            // paddingSmall from each picture's left side. With a top of 100, a picture height of
            // 400, a label height of 40 and a small padding of 8, the label top is 452.
            val percentViewTop = pic1ViewTop + pic1View.measuredHeight - percentView1.measuredHeight - paddingSmall

            percentView1.layout(
                    percentView1Left,
                    percentViewTop,
                    percentView1Left +  percentView1.measuredWidth,
                    percentViewTop +  percentView1.measuredHeight
            )
            percentView2.layout(
                    percentView2Left,
                    percentViewTop,
                    percentView2Left + percentView2.measuredWidth,
                    percentViewTop + percentView1.measuredHeight
            )
            // Each progress bar starts a quarter of the picture width to the right of its label's
            // left edge and ends paddingSmall before the picture's right edge. Its top is 2 px
            // below the label's top and its bottom is aligned with the label's bottom. With a 400
            // px picture, the bar starts 100 px after the label.
            val progressView1Left = percentView1Left + 25 * pic1View.measuredWidth / 100
            val progressView1Top = percentViewTop + 2
            progressView1.layout(
                    progressView1Left,
                    progressView1Top,
                    paddingStartWithContent + pic1View.measuredWidth - paddingSmall,
                    percentViewTop + percentView1.measuredHeight
            )
            progressView2.layout(
                    percentView2Left + 25 * pic1View.measuredWidth / 100,
                    progressView1Top,
                    paddingEndWithContent - paddingSmall,
                    percentViewTop + percentView1.measuredHeight
            )
            // iconPadding centres the icon inside the chosen picture: a 400 px picture with a 200
            // px icon leaves 100 on each side. The when has no else branch, so a null or unknown
            // selection leaves the icon where it was.
            val iconPadding = (pic1View.measuredWidth - checkedIcon.measuredWidth) / 2
            when(selection) {
                DEFAULT_SELECTION -> {
                    checkedIcon.layout(
                            paddingStartWithContent + iconPadding,
                            pic1ViewTop + iconPadding,
                            paddingStartWithContent + pic1View.measuredWidth - iconPadding,
                            pic1ViewTop + pic1View.measuredHeight - iconPadding
                    )
                }
                CHECKED_SELECTION -> {
                    checkedIcon.layout(
                            paddingEndWithContent - pic2View.measuredWidth + iconPadding,
                            pic1ViewTop  + iconPadding,
                            paddingEndWithContent - iconPadding,
                            pic1ViewTop  + pic2View.measuredHeight - iconPadding
                    )
                }
            }
        }
        // The cursor starts just below the pictures plus pic1's bottom margin, matching the
        // picture block height counted in onMeasure.
        var bottomHeight = pic1ViewTop + pic1View.measuredHeight + pic1LayoutParams.bottomMargin


        if (option1View.visibility != View.GONE) {
            // Each name is centred under its picture by half of the leftover width. Both use
            // pic1's width, since the two pictures are measured to the same size. The right edge
            // is widened by paddingSmall beyond the measured width.
            val paddingOption1 = (pic1View.measuredWidth - option1View.measuredWidth) / 2
            val paddingOption2 = (pic1View.measuredWidth - option2View.measuredWidth) / 2

            option1View.layout(
                    paddingStartWithContent + paddingOption1 ,
                    bottomHeight,
                    paddingStartWithContent + paddingOption1 + option1View.measuredWidth + paddingSmall,
                    bottomHeight + option1View.measuredHeight
            )

            option2View.layout(
                    paddingEndWithContent - pic1View.measuredWidth + paddingOption2 ,
                    bottomHeight,
                    paddingEndWithContent - paddingOption2 + paddingSmall,
                    bottomHeight + option2View.measuredHeight
            )
        }

        // This advances the cursor by the same amount as option1Height in onMeasure, so the
        // end-time strip and publisher row land inside the measured height.
        if (option1View.visibility != View.GONE) bottomHeight += max(option1View.measuredHeight, option2View.measuredHeight) + paddingNormal

        if (endTimeView.visibility != View.GONE) {
            // The end time is centred horizontally in the laid-out width minus the horizontal
            // content padding on both sides.
            val padComment = (width - contentPaddingHorizontal * 2 - endTimeView.measuredWidth) / 2
            endTimeView.layout(
                    paddingStartWithContent + padComment,
                    bottomHeight,
                    paddingEndWithContent - padComment,
                    bottomHeight + endTimeView.measuredHeight
            )
        }

        bottomHeight += (if (endTimeView.visibility != View.GONE)
            endTimeView.measuredHeight + paddingNormal
        else 0)

        // The publisher, time and comment views sit left to right on one line starting at the
        // cursor. The time view starts right after the publisher's measured width, and the comment
        // view right after the time view.
        if (publisherView.visibility != View.GONE) {

            publisherView.layout(
                    paddingStartWithContent,
                    bottomHeight,
                    paddingStartWithContent + publisherView.measuredWidth,
                    bottomHeight + publisherView.measuredHeight
            )

        }

        val timeViewLeft: Int = paddingStartWithContent + publisherView.measuredWidth
        if (timeView.visibility != View.GONE)
            timeView.layout(
                    timeViewLeft,
                    bottomHeight,
                    timeViewLeft + timeView.measuredWidth,
                    bottomHeight + timeView.measuredHeight
            )
        if (commentView.visibility != View.GONE){
            val commentViewLeft: Int = timeViewLeft + timeView.measuredWidth
            commentView.layout(
                    commentViewLeft,
                    bottomHeight,
                    commentViewLeft + commentView.measuredWidth,
                    bottomHeight + commentView.measuredHeight
            )
        }

        // The vote count is right-aligned against the content end edge, on the same line as the
        // publisher row.
        if (numVotesView.visibility != View.GONE) {
            numVotesView.layout(
                    paddingEndWithContent - numVotesView.measuredWidth,
                    bottomHeight,
                    paddingEndWithContent,
                    bottomHeight + numVotesView.measuredHeight
            )
        }

        // The comment box is anchored from the bottom: the local paddingBottom here is the
        // measured height minus the bottom padding, and the box ends paddingNormal above it.
        if (commentBoxView.visibility != View.GONE) {
            commentBoxView.layout(
                    paddingStartWithContent,
                    paddingBottom - commentBoxView.measuredHeight - paddingNormal,
                    paddingEndWithContent,
                    paddingBottom - paddingNormal
            )
        }
    }
}
