/*
 * Lays out a poll card: a title, a variable number of PollOptionMultiView rows, an optional
 * end-time line, a meta row of publisher, time, comment and vote count, and an optional comment
 * box at the bottom. setNumOptions grows or shrinks the option rows, which are kept in optionViews
 * and also added as children. The two stay in step as long as rows are added and removed only
 * through that method. onMeasure sums the heights of the visible children with paddingNormal gaps
 * between them. onLayout then stacks the children top to bottom from those measured sizes and
 * anchors the comment box to the bottom edge.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import binding.bindDimen
import binding.bindView
import com.welrerel.R

class ContentPollMultiChoiceView : FrameLayout {

    private val titleView by bindView<View>(R.id.poll_tv_title)
    private val publisherView by bindView<View>(R.id.poll_tv_publisher)
    private val timeView by bindView<View>(R.id.poll_tv_time)
    private val commentView by bindView<View>(R.id.poll_tv_comment)
    private val numVotesView by bindView<TextView>(R.id.poll_tv_votes)
    private val endTimeView by bindView<TextView>(R.id.poll_tv_end_time)
    private val commentBoxView by bindView<View>(R.id.poll_fl_comment)
    private val paddingNormal by bindDimen(R.dimen.paddingNormal)
    private val contentPaddingHorizontal by bindDimen(R.dimen.contentPaddingHorizontal)
    /**
     * Option rows in display order; the same instances are children of this view, and this list is
     * what identifies them as options.
     */
    private val optionViews = mutableListOf<PollOptionMultiView>()

    /**
     * Each constructor turns clipToPadding off, so children may draw into the padding area.
     */
    constructor(context: Context) : super(context) {
        clipToPadding = false
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        clipToPadding = false
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        clipToPadding = false
    }

    /**
     * Inflating with this view as parent but attachToRoot false gives the row FrameLayout params,
     * and addView then attaches it. The inflater is created only when rows must be added. Rows are
     * removed from the end, so existing rows keep their order: going from 2 to 4 inflates two
     * rows, and going from 4 to 1 drops the last three. A count of zero or less removes every row.
     * The cast throws if the layout's root is not a PollOptionMultiView.
     */
    fun setNumOptions(nOptions: Int) {
        if (optionViews.size == nOptions) {
            return
        }
        var inflater: LayoutInflater? = null
        while (optionViews.size < nOptions) {
            if (inflater == null) {
                inflater = LayoutInflater.from(context)
            }
            (inflater?.inflate(R.layout.zonecontenttab_item_poll_multi_option, this, false) as PollOptionMultiView).also {
                optionViews.add(it)
                addView(it)
            }
        }
        while (optionViews.size > nOptions) {
            removeView(optionViews[optionViews.size - 1])
            optionViews.removeAt(optionViews.size - 1)
        }
    }

    /**
     * Returns the backing list itself, so callers see later changes made by setNumOptions.
     */
    fun getOptionsViews(): List<PollOptionMultiView> = optionViews

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val unspecMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        var h = 0
        var commentBoxHeight = 0
        var metaRowHeight = 0
        val wContent = w - contentPaddingHorizontal * 2

        // A visible end-time line adds its height plus one gap, even though onLayout places it
        // after the options; the total is the same either way.
        if (endTimeView.visibility != View.GONE) {
            // The cap is set before this measure, so it takes effect in this measure pass.
            endTimeView.maxWidth = w - contentPaddingHorizontal * 2
            endTimeView.measure(unspecMeasureSpec, unspecMeasureSpec)
            h += endTimeView.measuredHeight + paddingNormal
        }

        // The title and each option are capped at the content width. Each option adds a gap plus
        // its height, so three 100px rows with 16px gaps add 348.
        if (titleView.visibility != View.GONE) {
            titleView.measure(MeasureSpec.makeMeasureSpec(wContent, MeasureSpec.AT_MOST), unspecMeasureSpec)
        }
        h += titleView.measuredHeight
        h += paddingNormal

        optionViews.forEach {
            it.measure(MeasureSpec.makeMeasureSpec(wContent, MeasureSpec.AT_MOST), unspecMeasureSpec)
            h += paddingNormal
            h += it.measuredHeight
        }

        // The publisher is measured but left out of metaRowHeight; the row height comes from time,
        // comment and vote count.
        if (publisherView.visibility != View.GONE) {
            publisherView.measure(unspecMeasureSpec, unspecMeasureSpec)
        }
        if (timeView.visibility != View.GONE) {
            timeView.measure(unspecMeasureSpec, unspecMeasureSpec)
            metaRowHeight = Math.max(metaRowHeight, timeView.measuredHeight)
        }
        if (commentView.visibility != View.GONE) {
            commentView.measure(unspecMeasureSpec, unspecMeasureSpec)
            metaRowHeight = Math.max(metaRowHeight, commentView.measuredHeight)
        }
        if (numVotesView.visibility != View.GONE) {
            numVotesView.measure(unspecMeasureSpec, unspecMeasureSpec)
            metaRowHeight = Math.max(metaRowHeight, numVotesView.measuredHeight)
        }
        h += metaRowHeight
        h += paddingNormal

        if (commentBoxView.visibility != View.GONE) {
            commentBoxView.measure(MeasureSpec.makeMeasureSpec(wContent, MeasureSpec.EXACTLY), unspecMeasureSpec)
            // commentBoxHeight includes the gap above the bottom padding that onLayout keeps under the
            // comment box.
            commentBoxHeight = commentBoxView.measuredHeight + paddingNormal
        }

        // The final height is the stacked content plus the comment box plus the top and bottom
        // padding.
        setMeasuredDimension(w, h + commentBoxHeight + paddingTop + paddingBottom)
    }

    /**
     * The left edge is contentPaddingHorizontal alone, while rightBound also subtracts
     * paddingRight; option rows are stretched across that span.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var topPos = paddingTop

        val leftPos = contentPaddingHorizontal
        val rightBound = measuredWidth - paddingRight - contentPaddingHorizontal
        var bottomBound = measuredHeight - paddingBottom

        if (titleView.visibility != View.GONE) {
            titleView.layout(leftPos, topPos, leftPos + titleView.measuredWidth, topPos + titleView.measuredHeight)
        }
        // The gap after the title is added even when the title is gone, mirroring onMeasure, which
        // always adds paddingNormal there.
        topPos += paddingNormal
        topPos += if (titleView.visibility != View.GONE) titleView.measuredHeight else 0

        // Layout adds the gap after each row while measure adds it before, so the totals match.
        optionViews.forEach {
            it.layout(leftPos, topPos, rightBound, topPos + it.measuredHeight)
            topPos += paddingNormal
            topPos += it.measuredHeight
        }

        // Centres the end-time line: with a width of 1080, an inset of 48 and a line width of 400,
        // padding = (1080 − 96 − 400) / 2 = 292.
        if (endTimeView.visibility != View.GONE) {
            val padding = (width - contentPaddingHorizontal * 2 - endTimeView.measuredWidth) / 2
            endTimeView.layout(leftPos + padding, topPos, rightBound - padding, topPos + endTimeView.measuredHeight)
        }
        topPos += if (endTimeView.visibility != View.GONE) endTimeView.measuredHeight + paddingNormal else 0

        // Time and comment are chained off the publisher's right edge, so they are placed only
        // when the publisher is visible.
        if (publisherView.visibility != View.GONE) {
            publisherView.layout(leftPos, topPos, leftPos + publisherView.measuredWidth, topPos + publisherView.measuredHeight)
            val leftPos2 = leftPos + publisherView.measuredWidth
            timeView.layout(leftPos2, topPos, leftPos2 + timeView.measuredWidth, topPos + timeView.measuredHeight)
            if (commentView.visibility != View.GONE) {
                val leftPos3 = leftPos2 + timeView.measuredWidth
                commentView.layout(leftPos3, topPos, leftPos3 + commentView.measuredWidth, topPos + commentView.measuredHeight)
            }
        }
        // The vote count is right-aligned to rightBound on the same row.
        if (numVotesView.visibility != View.GONE) {
            numVotesView.layout(rightBound - numVotesView.measuredWidth, topPos, rightBound, topPos + numVotesView.measuredHeight)
        }

        // The comment box is anchored to the bottom, paddingNormal above the bottom padding,
        // regardless of topPos.
        if (commentBoxView.visibility != View.GONE) {
            commentBoxView.layout(leftPos, bottomBound - commentBoxView.measuredHeight - paddingNormal, rightBound, bottomBound - paddingNormal)
        }
    }
}
