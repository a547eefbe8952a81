/*
 * Binds an AnswerTextItem to a row that shows the question title, the author's avatar and name,
 * and a divider. setItem compares the new item with the one bound before it and updates only the
 * views whose source value changed. It then passes the item to the base class, so the next call
 * has something to compare against. On the first bind, when there is no earlier item, every view
 * is set.
 */
package com.welrerel.feature.answer.viewholder

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.theme.resolveEndColor
import com.welrerel.app.theme.resolveStartColor
import com.welrerel.app.theme.singleColorOf
import com.welrerel.feature.answer.item.AnswerTextItem

class AnswerViewHolder(
        parent: ViewGroup, layoutId: Int,
        private val _AvatarRequestOptions: RequestOptions,
        private val _Glide: RequestManager
) : ItemViewHolder<AnswerTextItem>(
        parent, layoutId
) {

    /**
     * Views are looked up on first access and then cached for the life of the holder.
     */
    private val _TitleView: TextView by lazy {
        itemView.findViewById(R.id.answer_tv_title) as TextView
    }
    private val _DividerView: View by lazy {
        itemView.findViewById(R.id.answer_divider) as View
    }
    private val _AvatarView: ImageView by lazy {
        itemView.findViewById(R.id.answer_iv_avatar) as ImageView
    }
    private val _UserNameView: TextView by lazy {
        itemView.findViewById(R.id.answer_tv_user_name) as TextView
    }

    override fun setItem(item: AnswerTextItem) {
        // Read before super.setItem replaces it. Null means nothing has been bound yet.
        val oldItem = this.item
        val answer = item.answer
        val palette = item.palette
        val style = item.styleSet
        if (oldItem == null || oldItem.answer.questionTitle != answer.questionTitle) {
            _TitleView.text = TextFormatter.format(answer.questionTitle)
        }
        if (oldItem == null || oldItem.textSize != item.textSize) {
            _TitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize)
            // A layout is requested here only when the size and the title both changed. The new
            // title text was already set above.
            if (oldItem != null && oldItem.answer.questionTitle != answer.questionTitle) {
                _TitleView.requestLayout()
            }
        }
        // The avatar loads through the injected Glide request manager with the shared request
        // options. Only a changed avatar value starts a new load.
        if (oldItem == null || oldItem.answer.userAvatar != answer.userAvatar) {
            _Glide
                    .load(answer.userAvatar)
                    .apply(_AvatarRequestOptions)
                    .into(_AvatarView)
        }
        if (oldItem == null || oldItem.answer.userName != answer.userName) {
            _UserNameView.text = TextFormatter.format(answer.userName)
        }
        // Palette colors are resolved through ShadowStyles. The center color fills the row
        // background, the start color is used for the title and the end color for the user name.
        if (oldItem == null || ShadowStyles.resolveCenterColor(oldItem.palette) != ShadowStyles.resolveCenterColor(palette)) {
            itemView.setBackgroundColor(ShadowStyles.resolveCenterColor(palette))
        }
        if (oldItem == null || ShadowStyles.resolveStartColor(oldItem.palette) != ShadowStyles.resolveStartColor(palette)) {
            _TitleView.setTextColor(ShadowStyles.resolveStartColor(palette))
        }
        if (oldItem == null || ShadowStyles.resolveEndColor(oldItem.palette) != ShadowStyles.resolveEndColor(palette)) {
            _UserNameView.setTextColor(ShadowStyles.resolveEndColor(palette))
        }
        // The divider color comes from the style set's single color, and it is compared in the
        // same way as the palette colors.
        if (oldItem == null || oldItem.styleSet.singleColorOf() != style.singleColorOf()) {
            _DividerView.setBackgroundColor(style.singleColorOf())
        }
        super.setItem(item)
    }
}
