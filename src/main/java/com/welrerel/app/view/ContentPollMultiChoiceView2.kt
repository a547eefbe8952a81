/*
 * Lays out a poll card by hand. The card has a title, a stack of option rows, an optional centered
 * end-time line, a row with publisher, time and comment on the left and the vote count on the
 * right, and a comment box pinned near the bottom. onMeasure measures the children and adds their
 * heights with paddingNormal gaps between them. onLayout then places the children from the top
 * down using those measured sizes, so it relies on measure having run first. setNumOptions keeps
 * optionViews in step with the actual child views.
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

class ContentPollMultiChoiceView2 : FrameLayout {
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
     * Holds the inflated option rows in display order. Each row is also a child of this layout, so
     * adding or removing rows must go through setNumOptions to keep the list and the children in
     * step.
     */
    private val optionViews = ArrayList<PollOptionMultiView>()


    /**
     * Exposes the rows as a read-only List, so callers can bind data to each option without
     * changing how many there are.
     */
    val optionsViews: List<PollOptionMultiView>
        get() = optionViews

    constructor(context: Context) : super(context) {
        clipToPadding = false
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        clipToPadding = false
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        clipToPadding = false
    }

    /**
     * Sets the number of [com.welrerel.app.view.PollOptionMultiView]
     * that this widget is able to display.
     */
    fun setNumOptions(n: Int) {
        // Returns early when the count already matches, so nothing is inflated or removed; calling
        // with 3 twice leaves the same three rows.
        if (optionViews.size == n) {
            return
        }

        // The inflater is fetched lazily, so a call that only shrinks the list never creates one.
        var layoutInflater: LayoutInflater? = null
        while (optionViews.size < n) {
            if (layoutInflater == null) {
                layoutInflater = LayoutInflater.from(context)
            }
            // Inflates with this as the parent but without attaching, so the layout params come
            // from this FrameLayout; the row is then added explicitly. The cast requires the
            // layout's root to be a PollOptionMultiView.
            val optionView = layoutInflater?.inflate(R.layout.zonecontenttab_item_poll_multi_option, this, false) as PollOptionMultiView
            optionViews.add(optionView)
            addView(optionView as View)

        }

        // Removes rows from the end, so going from 5 to 2 drops indexes 4 and 3, then 2, and keeps
        // the first two rows with their bound data.
        while (optionViews.size > n) {
            removeView(optionViews[optionViews.size - 1])
            optionViews.removeAt(optionViews.size - 1)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val unspecifiedMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)

        // Width left after horizontal padding on both sides; for example, w 1080 and padding 48
        // give 984.
        val textWidth = w - 2 * contentPaddingHorizontal

        var endTimeViewHeight = 0
        if (endTimeView.visibility != GONE) {
            endTimeView.maxWidth = w - 2 * contentPaddingHorizontal
            endTimeView.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec)
            // Includes one trailing gap, so a hidden end-time line adds nothing to the height.
            endTimeViewHeight =  endTimeView.measuredHeight + paddingNormal
        }

        val constrainedMeasureSpec = MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST)

        if (titleView.visibility != GONE) {
            titleView.measure(constrainedMeasureSpec, unspecifiedMeasureSpec)
        }

        // Starts with one gap, then adds each row's height plus a gap; two rows of 100 with a gap
        // of 16 give 16 + 116 + 116 = 248.
        var h = paddingNormal
        for (optionView in optionViews) {
            optionView.measure(
                    MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST),
                    unspecifiedMeasureSpec)
            h += optionView.measuredHeight + paddingNormal
        }

        var timeRowHeight = 0
        if (publisherView.visibility != GONE) {
            publisherView.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec)
        }

        // The time, comment and vote views share one line, so the row height is the tallest of
        // them.
        timeRowHeight = if (timeView.visibility != GONE) {
            timeView.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec)
            timeView.measuredHeight
        } else {
            timeView.measuredWidth
            0
        }

        if (commentView.visibility != GONE) {
            commentView.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec)
            commentView.measuredWidth
            timeRowHeight = Math.max(timeRowHeight, commentView.measuredHeight)
        }

        if (numVotesView.visibility != GONE) {
            numVotesView.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec)
            timeRowHeight = Math.max(timeRowHeight, numVotesView.measuredHeight)
        }
        var commentBoxHeight = 0
        if (commentBoxView.visibility != GONE) {
            // The comment box is forced to exactly textWidth, while its height is left free.
            commentBoxView.measure(
                    MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY),
                    unspecifiedMeasureSpec)
            commentBoxHeight = commentBoxView.measuredHeight + paddingNormal
        }

        setMeasuredDimension(w,
                paddingTop +
                        titleView.measuredHeight +
                        h +
                        timeRowHeight +
                        endTimeViewHeight +
                        paddingNormal +
                        commentBoxHeight +
                        paddingBottom)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The bottom edge is the anchor for the comment box, which is placed from the bottom and
        // not from the running top.
        var b = measuredHeight - paddingBottom
        b -= paddingNormal
        var l = contentPaddingHorizontal
        var r = measuredWidth - contentPaddingHorizontal
        var t = paddingTop


        if (titleView.visibility != GONE) {
            titleView.layout(l, t, l + titleView.measuredWidth, t + titleView.measuredHeight)
        }
        // Adds a gap even when the title is gone, which matches the gap that h starts with in
        // onMeasure.
        t += paddingNormal + if (titleView.visibility != GONE) titleView.measuredHeight else 0

        for (optionView in optionViews) {
            optionView.layout(l, t, r, t + optionView.measuredHeight)
            t += optionView.measuredHeight + paddingNormal
        }

        if (endTimeView.visibility != GONE) {
            // Centers the line between the paddings. With width 1080, padding 48 and a measured
            // width of 400, shiftX is 292, so the line spans 340 to 740.
            val shiftX = (width - 2 * contentPaddingHorizontal - endTimeView.measuredWidth) / 2
            endTimeView.layout(
                l + shiftX,
                t,
                r - shiftX,
                t + endTimeView.measuredHeight)
            t += paddingNormal + if (endTimeView.visibility != GONE) endTimeView.measuredHeight else 0
        }

        if (publisherView.visibility != GONE) {
            // The publisher, time and comment views sit on the same top edge, each starting where
            // the previous one ends.
            publisherView.layout(l, t, l + publisherView.measuredWidth, t + publisherView.measuredHeight)
            l += publisherView.measuredWidth
            timeView.layout(l, t, l + timeView.measuredWidth, t + timeView.measuredHeight)
            if (commentView.visibility != GONE) {
                l += timeView.measuredWidth
                commentView.layout(l, t, l + commentView.measuredWidth, t + commentView.measuredHeight)
            }
        }
        if (numVotesView.visibility != GONE) {
            // Right-aligned at r, so it sits on the same line as the publisher row but at the far
            // edge.
            numVotesView.layout(r - numVotesView.measuredWidth, t, r, t + numVotesView.measuredHeight)
        }
        l = contentPaddingHorizontal
        if (commentBoxView.visibility != GONE) {
            // Sets the box's bottom one gap above b, with its top one box height higher.
            val t0 = b - commentBoxView.measuredHeight - paddingNormal
            commentBoxView.layout(l, t0, r, b - paddingNormal)
        }

    }
}
