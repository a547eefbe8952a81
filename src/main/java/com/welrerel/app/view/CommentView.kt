/*
 * Lays out a comment row by hand: an avatar with an optional frame on the left, an option control
 * at the top right, and a text column beside the avatar. The column holds the message, an optional
 * info line and a row of reply, like and like-count controls. onMeasure sizes each child in a
 * fixed order, taking each one's width from a shared budget, and adds up the column heights.
 * onLayout then places the children using only those measured sizes, so it depends on onMeasure
 * having run first. Both passes read the avatar's margins and use paddingSmall as the inset before
 * the action row.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import binding.bindDimen
import binding.bindView
import com.zalo.news.R

/**
 * onLayout does not call FrameLayout's own layout, so margins and gravity on the children are
 * ignored. The one exception is the avatar, whose left and top margins are read.
 */
class CommentView : FrameLayout {

    private val avatarView: View by bindView(R.id.comment_iv_avatar)
    private val frameView: View by bindView(R.id.comment_iv_frame)
    private val messageView: View by bindView(com.welrerel.R.id.comment_tv_msg)
    private val infoView: View by bindView(com.welrerel.R.id.comment_tv_info)
    private val optionView: View by bindView(com.welrerel.R.id.comment_iv_option)
    private val replyView: View by bindView(com.welrerel.R.id.comment_tv_reply)
    private val likeView: View by bindView(com.welrerel.R.id.comment_tv_like)
    private val likeCountView: View by bindView(com.welrerel.R.id.comment_tv_like_count)
    /**
     * This gap goes before the reply and like row. onMeasure subtracts it from the row's width,
     * and onLayout adds it to the row's left edge.
     */
    private val paddingSmall: Int by bindDimen(com.welrerel.R.dimen.paddingSmall)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The offered width is used whatever its mode. heightMeasureSpec is never read, so the
        // height is always the content height worked out below.
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val availableWidth = width - paddingLeft - paddingRight
        val undefinedMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        // The cast needs FrameLayout params on the avatar. Its width and height are passed in
        // directly as exact sizes, so they must be explicit pixel values.
        val avatarParams = avatarView.layoutParams as FrameLayout.LayoutParams
        avatarView.measure(
                View.MeasureSpec.makeMeasureSpec(avatarParams.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(avatarParams.height, View.MeasureSpec.EXACTLY)
        )

        // The frame gets the avatar's exact size. onLayout puts it at the same corner, so it
        // covers the avatar exactly.
        if (frameView.visibility != View.GONE) {
            frameView.measure(
                    View.MeasureSpec.makeMeasureSpec(avatarParams.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(avatarParams.height, View.MeasureSpec.EXACTLY)
            )
        }

        optionView.measure(undefinedMeasureSpec, undefinedMeasureSpec)

        // The message and info share the width left after the avatar, its left margin and the
        // option control. For example, 1048 available minus a 96 avatar, a 16 margin and a 48
        // option leaves at most 888.
        val secondSectionUsableWidth = availableWidth - avatarView.measuredWidth - avatarParams.leftMargin - optionView.measuredWidth
        messageView.measure(
                View.MeasureSpec.makeMeasureSpec(secondSectionUsableWidth, View.MeasureSpec.AT_MOST),
                undefinedMeasureSpec
        )

        if (infoView.visibility != View.GONE) {
            infoView.measure(
                    View.MeasureSpec.makeMeasureSpec(secondSectionUsableWidth, View.MeasureSpec.AT_MOST),
                    undefinedMeasureSpec
            )
        }

        // The action row sits below the option control, so that control's width is not deducted
        // here, but paddingSmall is. Each control gets what the earlier ones left, in the order
        // like, reply, like count.
        var thirdSectionUsableWidth = availableWidth - avatarView.measuredWidth - avatarParams.leftMargin - paddingSmall
        likeView.measure(
                View.MeasureSpec.makeMeasureSpec(thirdSectionUsableWidth, View.MeasureSpec.AT_MOST),
                undefinedMeasureSpec
        )
        // The row counts as tall as its tallest control.
        var thirdSectionMaxHeight = likeView.measuredHeight
        thirdSectionUsableWidth -= likeView.measuredWidth

        if (replyView.visibility != View.GONE) {
            replyView.measure(
                    View.MeasureSpec.makeMeasureSpec(thirdSectionUsableWidth, View.MeasureSpec.AT_MOST),
                    undefinedMeasureSpec
            )
            thirdSectionMaxHeight = Math.max(thirdSectionMaxHeight, replyView.measuredHeight)
            thirdSectionUsableWidth -= replyView.measuredWidth
        }

        if (likeCountView.visibility != View.GONE) {
            likeCountView.measure(
                    View.MeasureSpec.makeMeasureSpec(thirdSectionUsableWidth, View.MeasureSpec.AT_MOST),
                    undefinedMeasureSpec
            )
            thirdSectionMaxHeight = Math.max(thirdSectionMaxHeight, likeCountView.measuredHeight)
        }
        val secondSectionHeight = messageView.measuredHeight + thirdSectionMaxHeight + infoView.measuredHeight
        // Example: an 8 top margin plus a 96 avatar gives 104. A column of 60 + 40 + 30 gives 130,
        // and a 48 option is smaller than both. With 16 top and bottom padding, the height is 130
        // + 32 = 162.
        val height = Math.max(
                Math.max(
                        avatarParams.topMargin + avatarView.measuredHeight,
                        secondSectionHeight
                ),
                optionView.measuredHeight
        ) + paddingTop + paddingBottom

        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        var l = paddingLeft
        var t = paddingTop
        var r = measuredWidth - paddingRight

        val avatarParams = avatarView.layoutParams as FrameLayout.LayoutParams

        l += avatarParams.leftMargin
        t += avatarParams.topMargin

        avatarView.layout(
                l,
                t,
                l + avatarView.measuredWidth,
                t + avatarView.measuredHeight
        )

        if (frameView.visibility != View.GONE) {
            frameView.layout(
                    l,
                    t,
                    l + frameView.measuredWidth,
                    t + frameView.measuredHeight
            )
        }

        // From here on, l is the left edge of the text column. It still includes the avatar's left
        // margin, which matches the width deducted in onMeasure.
        l += avatarView.measuredWidth



        messageView.layout(
                l,
                paddingTop,
                l + messageView.measuredWidth,
                paddingTop + messageView.measuredHeight
        )

        // The option control is placed against the right padding, with its top level with the
        // message's top.
        optionView.layout(
                r - optionView.measuredWidth,
                paddingTop,
                r - optionView.measuredWidth + optionView.measuredWidth,
                paddingTop + optionView.measuredHeight
        )

        // The text column starts at the top padding, not at the avatar's top margin
        t = paddingTop + messageView.measuredHeight

        if (infoView.visibility != View.GONE) {
            infoView.layout(
                    l,
                    t,
                    l + infoView.measuredWidth,
                    t + infoView.measuredHeight
            )
        }

        // The action row starts under the info line. Left to right it shows reply, like, like
        // count, which differs from the order used when measuring.
        t += infoView.measuredHeight

        l += paddingSmall

        if (replyView.visibility != View.GONE) {
            replyView.layout(
                    l,
                    t,
                    l + replyView.measuredWidth,
                    t + replyView.measuredHeight
            )

            l += replyView.measuredWidth
        }

        likeView.layout(
                l,
                t,
                l + likeView.measuredWidth,
                t + likeView.measuredHeight
        )

        // The like count sits right after the like control, so l is not moved forward for it.
        if (likeCountView.visibility != View.GONE) {
            likeCountView.layout(
                    l + likeView.measuredWidth,
                    t,
                    l + likeView.measuredWidth + likeCountView.measuredWidth,
                    t + likeCountView.measuredHeight
            )
        }

    }
}
