/*
 * Lays out an answer card by hand: a header row with an avatar and a user name, an optional
 * message, a row of up to three square covers with one extra view stacked on the right cover, and
 * an action row with agree, disagree and an optional right-aligned comment. onMeasure sizes each
 * child and adds up the row heights. onLayout reuses those measured sizes and applies the same
 * spacing rules, so any spacing change must be made in both methods.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.zalo.news.R

import binding.bindDimen
import binding.bindView

class AnswerView : FrameLayout {
    private val avatarView: View by bindView(R.id.question_iv_avatar)
    private val userNameView: View by bindView(R.id.answer_tv_user_name)
    private val messageView: View by bindView(R.id.answer_tv_msg)
    private val leftCoverView: View by bindView(R.id.question_iv_cover_left)
    private val centerCoverView: View by bindView(R.id.question_iv_cover)
    private val rightCoverView: View by bindView(R.id.question_iv_cover_right)
    private val coverRightPlusView: View by bindView(R.id.cover_right_plus_view)
    private val commentView: View by bindView(R.id.question_tv_comment)
    private val agreeView: View by bindView(R.id.answer_tv_agree)
    private val disagreeView: View by bindView(R.id.answer_tv_disagree)

    private val contentPaddingHorizontal: Int  by bindDimen(R.dimen.contentPaddingHorizontal)
    private val paddingNormal: Int  by bindDimen(R.dimen.paddingNormal)
    private val paddingSmall: Int by bindDimen(R.dimen.paddingSmall)


    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width comes from the spec whatever its mode, so the card always takes the width it
        // is offered; childWidth is what is left inside the horizontal padding.
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        var childWidth = width - paddingLeft - paddingRight
        var height = 0
        val unspecifiedMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        //Measure top
        //avatarView
        val layoutParams = avatarView.layoutParams as FrameLayout.LayoutParams
        // The avatar's layout params must hold fixed pixel sizes, because they go straight into
        // EXACTLY specs; a match_parent or wrap_content value would not be a valid size here.
        val avatarMeasureWidthSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.EXACTLY)
        val avatarMeasureHeightSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY)
        avatarView.measure(avatarMeasureWidthSpec, avatarMeasureHeightSpec)
        height += avatarView.measuredHeight
        //userNameView
        val userNameMeasureWidthSpec = View.MeasureSpec.makeMeasureSpec(childWidth - avatarView.measuredWidth - contentPaddingHorizontal, View.MeasureSpec.AT_MOST)
        userNameView.measure(userNameMeasureWidthSpec, unspecifiedMeasureSpec)
        height = Math.max(height, userNameView.measuredHeight)
        //Measure Message
        if (messageView.visibility != View.GONE) {
            val messageMeasureWidthSpec = View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.AT_MOST)
            messageView.measure(messageMeasureWidthSpec, unspecifiedMeasureSpec)
            height += messageView.measuredHeight
        }
        //Measure Covers
        //question
        val coverPaddingHorizontal = contentPaddingHorizontal * 2 + paddingSmall * 2//2 content paddings + 2 small paddings
        val coverWidth = (childWidth - coverPaddingHorizontal) / 3
        val coverMeasureWidthSpec = View.MeasureSpec.makeMeasureSpec(coverWidth, View.MeasureSpec.EXACTLY)
        val coverMeasureHeightSpec = View.MeasureSpec.makeMeasureSpec(coverWidth, View.MeasureSpec.EXACTLY)
        // Only the left cover adds the row height and its top gap, so the cover row takes vertical
        // space only while that cover is shown; onLayout follows the same rule.
        if (leftCoverView.visibility != View.GONE) {
            leftCoverView.measure(coverMeasureWidthSpec, coverMeasureHeightSpec)
            height += paddingNormal + coverWidth
        }

        if (centerCoverView.visibility != View.GONE) {
            centerCoverView.measure(coverMeasureWidthSpec, coverMeasureHeightSpec)
        }

        if (rightCoverView.visibility != View.GONE) {
            rightCoverView.measure(coverMeasureWidthSpec, coverMeasureHeightSpec)
        }

        if (coverRightPlusView.visibility != View.GONE) {
            coverRightPlusView.measure(coverMeasureWidthSpec, coverMeasureHeightSpec)
        }

        //Measure Actions
        agreeView.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec)
        var actionMaxHeight = agreeView.measuredHeight
        childWidth -= agreeView.measuredWidth
        disagreeView.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec)
        childWidth -= disagreeView.measuredWidth
        actionMaxHeight = Math.max(actionMaxHeight, disagreeView.measuredHeight)
        if (commentView.visibility != View.GONE) {
            val commentMeasureWidthSpec = View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.AT_MOST)
            commentView.measure(commentMeasureWidthSpec, unspecifiedMeasureSpec)
            actionMaxHeight = Math.max(actionMaxHeight, commentView.measuredHeight)
        }
        height += actionMaxHeight
        height += paddingTop + paddingBottom
        this.setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The incoming bounds are replaced at once, so children are placed in this view's own
        // coordinates, starting from its padding.
        var t = t
        var l = l
        var r = r
        l = paddingLeft
        t = paddingTop
        r = measuredWidth - paddingRight
        // The header row height is worked out again as in onMeasure, and each header child is
        // centred in it; a 48 px row and a 40 px avatar put the avatar 4 px below the top.
        var actionMaxHeight = Math.max(avatarView.measuredHeight, userNameView.measuredHeight)
        l += contentPaddingHorizontal
        var top = t + (actionMaxHeight - avatarView.measuredHeight) / 2
        avatarView.layout(l, top, l + avatarView.measuredWidth, top + avatarView.measuredHeight)
        l += avatarView.measuredWidth
        top = t + (actionMaxHeight - userNameView.measuredHeight) / 2
        userNameView.layout(l, top, l + userNameView.measuredWidth, top + userNameView.measuredHeight)
        // Takes back the content padding and the avatar width, which returns l to paddingLeft, so
        // the message starts at the left padding edge.
        l -= avatarView.measuredWidth + contentPaddingHorizontal
        t += actionMaxHeight

        if (messageView.visibility != View.GONE) {
            messageView.layout(l, t, l + messageView.measuredWidth, t + messageView.measuredHeight)
            t += messageView.measuredHeight
        }
        // Covers start one content padding in and step right by each cover's measured width plus
        // paddingSmall; the step is taken even when a cover is gone.
        l += contentPaddingHorizontal
        var coverMaxHeight = 0
        var coverTop = t
        if (leftCoverView.visibility != View.GONE) {
            // the cover row is only spaced from the content above when the left cover is shown
            coverTop += paddingNormal
            leftCoverView.layout(l, coverTop, l + leftCoverView.measuredWidth, coverTop + leftCoverView.measuredHeight)
            coverMaxHeight = Math.max(coverMaxHeight, leftCoverView.measuredHeight)
        }
        l += leftCoverView.measuredWidth + paddingSmall
        if (centerCoverView.visibility != View.GONE) {
            centerCoverView.layout(l, coverTop, l + centerCoverView.measuredWidth, coverTop + centerCoverView.measuredHeight)
        }
        l += centerCoverView.measuredWidth + paddingSmall
        if (rightCoverView.visibility != View.GONE) {
            rightCoverView.layout(l, coverTop, l + rightCoverView.measuredWidth, coverTop + rightCoverView.measuredHeight)
        }

        // Uses the same l as the right cover, so this view is drawn over it.
        if (coverRightPlusView.visibility != View.GONE) {
            coverRightPlusView.layout(l, coverTop, l + coverRightPlusView.measuredWidth, coverTop + coverRightPlusView.measuredHeight)
        }
        // Only the left cover raises coverMaxHeight, so when it is gone the action row starts
        // right below the message.
        t = coverTop + coverMaxHeight

        // Agree sits at the left padding edge with disagree right after it, and the comment is
        // right-aligned to r; each one is centred vertically in the tallest of the three.
        actionMaxHeight = Math.max(if (commentView.visibility != View.GONE) commentView.measuredHeight else 0, Math.max(agreeView.measuredHeight, disagreeView.measuredHeight))
        l = paddingLeft
        val actionTop = t + (actionMaxHeight - agreeView.measuredHeight) / 2
        agreeView.layout(l, actionTop, l + agreeView.measuredWidth, actionTop + agreeView.measuredHeight)
        l += agreeView.measuredWidth
        val disagreeTop = t + (actionMaxHeight - disagreeView.measuredHeight) / 2
        disagreeView.layout(l, disagreeTop, l + disagreeView.measuredWidth, disagreeTop + disagreeView.measuredHeight)
        if (commentView.visibility != View.GONE) {
            val commentTop = t + (actionMaxHeight - commentView.measuredHeight) / 2
            commentView.layout(r - commentView.measuredWidth, commentTop, r, commentTop + commentView.measuredHeight)
        }
    }
}
