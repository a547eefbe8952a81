/*
 * Arranges four child views found by ID. The avatar and the name share a first row, both centred
 * on the middle of the taller one, and the message and the content are stacked below it, all
 * starting at the left padding. onMeasure sizes each child and the total height, and onLayout
 * places the children using those measured sizes, so it relies on a measure pass having run first.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import binding.bindView
import com.welrerel.R

class MyAnswerView : FrameLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Resolved through bindView from this view's children, so the inflated layout must contain all
     * four IDs.
     */
    private val avatarView by bindView<View>(R.id.answer_iv_avatar)
    private val nameView by bindView<View>(R.id.answer_tv_name)
    private val messageView by bindView<View>(R.id.answer_tv_msg)
    private val contentView by bindView<View>(R.id.answer_tv_content)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val availableWidth = width - paddingLeft - paddingRight
        // Used as the height spec for the name, message and content, so each one takes its own
        // content height.
        val wrapSpe = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        // The avatar is measured exactly at its layout params size, so those sizes must be fixed
        // pixel values rather than the match or wrap constants.
        val params = avatarView.layoutParams as LayoutParams
        avatarView.measure(
            MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
        )
        // The name may use only the width left beside the avatar, the message may use up to the
        // full inner width, and the content gets exactly the full inner width.
        nameView.measure(
            MeasureSpec.makeMeasureSpec(
                availableWidth - avatarView.measuredWidth,
                MeasureSpec.AT_MOST
            ), wrapSpe
        )
        messageView.measure(
            MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST),
            wrapSpe
        )
        contentView.measure(
            MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY),
            wrapSpe
        )
        // Width is always the spec size; for example, avatar 40, name 20, message 30, content 50
        // and padding 8 at top and bottom give a height of 40 + 30 + 50 + 16 = 136.
        setMeasuredDimension(
            width,
            Math.max(avatarView.measuredHeight, nameView.measuredHeight) +
                    messageView.measuredHeight +
                    contentView.measuredHeight +
                    paddingTop +
                    paddingBottom
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var startX = paddingLeft
        // Centre line of the first row: with avatar 40, name 20 and paddingTop 8 it is 28, which
        // places the avatar at 8 to 48 and the name at 18 to 38.
        var startY = Math.max(avatarView.measuredHeight, nameView.measuredHeight) / 2 +
                paddingTop
        avatarView.layout(
            startX,
            startY - avatarView.measuredHeight / 2,
            startX + avatarView.measuredWidth,
            startY - avatarView.measuredHeight / 2 + avatarView.measuredHeight
        )
        startX += avatarView.measuredWidth
        nameView.layout(
            startX,
            startY - nameView.measuredHeight / 2,
            startX + nameView.measuredWidth,
            startY - nameView.measuredHeight / 2 + nameView.measuredHeight
        )
        startX = paddingLeft
        // The next row starts at the bottom edge of the taller of the avatar and the name:
        // with avatar 40 and paddingTop 8, it starts at 48.
        startY = Math.max(avatarView.measuredHeight, nameView.measuredHeight) + paddingTop
        messageView.layout(
            startX,
            startY,
            startX + messageView.measuredWidth,
            startY + messageView.measuredHeight
        )
        startY += messageView.measuredHeight
        contentView.layout(
            startX,
            startY,
            startX + contentView.measuredWidth,
            startY + contentView.measuredHeight
        )
    }

}
