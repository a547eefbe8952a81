/*
 * Lays out a comment entry by hand, as a stack of rows. The first row is a header with the avatar
 * and the name beside it, followed by the message and then a row holding reply and like. After
 * that comes an optional line plus parent block, and finally the content view. onMeasure sizes
 * each child and adds their heights up into the view's own height. onLayout recomputes the same
 * vertical offsets from the measured sizes to place each child. The two methods must keep their
 * row order, visibility conditions and spacing in step, since onLayout relies on the sizes and
 * totals that onMeasure produced.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import binding.bindDimen
import binding.bindView
import com.zalo.news.R

class MyCommentView : FrameLayout {
    private val avatarView: View by bindView(R.id.comment_iv_avatar)
    private val nameView: View by bindView(com.welrerel.R.id.comment_tv_name)
    private val unreadNotiView: View by bindView(com.welrerel.R.id.comment_tv_unread_noti)
    private val messageView: View by bindView(com.welrerel.R.id.comment_tv_msg)
    private val replyView: View by bindView(com.welrerel.R.id.comment_tv_reply)
    private val likeView: View by bindView(com.welrerel.R.id.comment_tv_like)
    private val contentView: View by bindView(com.welrerel.R.id.comment_ll_content)
    private val lineView: View by bindView(com.welrerel.R.id.comment_v_line)
    private val parentView: View by bindView(com.welrerel.R.id.comment_tv_parent)
    /**
     * Serves both as the minimum height of the reply/like row and as the gap after the line/parent
     * row, in measuring and in layout alike.
     */
    private val paddingNormal: Int by bindDimen(com.welrerel.R.dimen.paddingNormal)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        // Width available to children inside the horizontal padding; with width 400 and 16 px
        // padding on each side this is 368. The incoming height spec is not used, since the height
        // is built from the children.
        val childWidth = width - paddingLeft - paddingRight
        val unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // The avatar's layout params are read as pixel sizes and imposed exactly. This fixes its
        // width before the name and unread views, which share its row, get the remaining width
        // (368 - 48 = 320 for a 48 px avatar).
        val avatarParams = avatarView.layoutParams as FrameLayout.LayoutParams
        avatarView.measure(View.MeasureSpec.makeMeasureSpec(avatarParams.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(avatarParams.height, View.MeasureSpec.EXACTLY))
        nameView.measure(View.MeasureSpec.makeMeasureSpec(childWidth - avatarView.measuredWidth, View.MeasureSpec.AT_MOST),
                unspecifiedSpec)
        unreadNotiView.measure(View.MeasureSpec.makeMeasureSpec(childWidth - avatarView.measuredWidth, View.MeasureSpec.AT_MOST),
                unspecifiedSpec)
        messageView.measure(View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.AT_MOST),
                unspecifiedSpec)

        // Measure the reply and like views on the same row
        var bottomRowHeight = paddingNormal
        // Width left on the bottom row after the reply view, which bounds the like view: a 100 px
        // reply leaves 268 for like.
        var indexChildWidth = childWidth
        if (replyView.visibility != View.GONE) {
            replyView.measure(View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.AT_MOST),
                    unspecifiedSpec)
            bottomRowHeight = Math.max(bottomRowHeight, replyView.measuredHeight)
            indexChildWidth -= replyView.measuredWidth
        }
        if (likeView.visibility != View.GONE) {
            likeView.measure(View.MeasureSpec.makeMeasureSpec(indexChildWidth, View.MeasureSpec.AT_MOST),
                    unspecifiedSpec)
            bottomRowHeight = Math.max(bottomRowHeight, likeView.measuredHeight)
        }

        // line view, parent view
        if (lineView.visibility != View.GONE && parentView.visibility != View.GONE) {
            // Both the line and the parent must be visible for either to be measured. The parent
            // gets the width beside the line, and the line is then forced to the parent's measured
            // height so they stand side by side. The row adds that height plus paddingNormal.
            val lp = lineView.layoutParams as FrameLayout.LayoutParams
            parentView.measure(View.MeasureSpec.makeMeasureSpec(childWidth - lp.width, View.MeasureSpec.AT_MOST),
                    unspecifiedSpec)
            lineView.measure(View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(parentView.measuredHeight, View.MeasureSpec.EXACTLY))
            bottomRowHeight += parentView.measuredHeight + paddingNormal
        }
        // Content spans the full child width exactly; its height is left free.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY),
                unspecifiedSpec)
        // Heights of the stacked rows plus vertical padding; the header band is the taller of
        // avatar and name, so avatar 48 and name 60 contribute 60.
        val finalHeight = Math.max(avatarView.measuredHeight, nameView.measuredHeight) +
                messageView.measuredHeight + bottomRowHeight +
                contentView.measuredHeight +
                paddingTop + paddingBottom
        setMeasuredDimension(width, finalHeight)
    }

    /**
     * Places rows top-down from paddingTop with the same arithmetic as onMeasure, each row
     * starting where the previous one ends.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val x = paddingLeft
        val x2 = x + avatarView.measuredWidth
        // y is the middle of the header band. With avatar 48 and name 60, y = paddingTop + 30 and
        // the avatar top y0 = paddingTop + 6, which centers the avatar against the name.
        val y = Math.max(avatarView.measuredHeight, nameView.measuredHeight) / 2 + paddingTop
        val y0: Int = y - avatarView.measuredHeight / 2
        avatarView.layout(x, y0, x + avatarView.measuredWidth, y0 + avatarView.measuredHeight)
        nameView.layout(x2,
                paddingTop,
                x2 + nameView.measuredWidth,
                paddingTop + nameView.measuredHeight)
        // The unread notice sits right of the avatar with its bottom aligned to the avatar's
        // bottom edge, so it adds nothing to the measured height.
        unreadNotiView.layout(x2,
                y0 + avatarView.measuredHeight - unreadNotiView.measuredHeight,
                x2 + unreadNotiView.measuredWidth,
                y0 + avatarView.measuredHeight)

        // Comment message view
        val msgY = paddingTop + Math.max(avatarView.measuredHeight, nameView.measuredHeight)
        messageView.layout(paddingLeft,
                msgY,
                paddingLeft + messageView.measuredWidth,
                msgY + messageView.measuredHeight)

        val bottomRowTop = msgY + messageView.measuredHeight
        // Reply and like view
        var likeViewStart = paddingLeft
        // Recomputed as in onMeasure so the next row starts below the taller of reply and like,
        // and never less than paddingNormal below the message.
        var bottomRowHeight = paddingNormal
        if (replyView.visibility != View.GONE) {
            replyView.layout(paddingLeft,
                    bottomRowTop,
                    paddingLeft + replyView.measuredWidth,
                    bottomRowTop + replyView.measuredHeight)
            // Like follows reply horizontally only when reply is visible; otherwise it starts at
            // paddingLeft.
            likeViewStart += replyView.measuredWidth
            bottomRowHeight = Math.max(bottomRowHeight, replyView.measuredHeight)
        }
        if (likeView.visibility != View.GONE) {
            likeView.layout(likeViewStart,
                    bottomRowTop,
                    likeViewStart + likeView.measuredWidth,
                    bottomRowTop + likeView.measuredHeight)
            bottomRowHeight = Math.max(bottomRowHeight, likeView.measuredHeight)
        }

        // lineView, parentView
        var parentViewTop = bottomRowTop + bottomRowHeight
        // Uses the same both-visible condition as onMeasure. The line's measured height equals the
        // parent's, so advancing by it plus paddingNormal matches the height added during
        // measuring.
        if (lineView.visibility != View.GONE && parentView.visibility != View.GONE) {
            lineView.layout(paddingLeft,
                    parentViewTop,
                    paddingLeft + lineView.measuredWidth,
                    parentViewTop + lineView.measuredHeight)
            parentView.layout(paddingLeft + lineView.measuredWidth,
                    parentViewTop,
                    paddingLeft + lineView.measuredWidth + parentView.measuredWidth,
                    parentViewTop + parentView.measuredHeight)
            parentViewTop += lineView.measuredHeight + paddingNormal
        }
        // Content takes the last slot, starting below whichever optional rows were shown.
        contentView.layout(paddingLeft, parentViewTop,
                paddingLeft + contentView.measuredWidth,
                parentViewTop + contentView.measuredHeight)

    }
}
