/*
 * Binds a PayloadItem to a single title TextView. The text is the lbAnswerTitle string formatted
 * with the item's viewType, and the text color is the first color of the item's payload style.
 */
package com.welrerel.feature.question.viewholder

import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.firstColorOf
import com.welrerel.feature.question.b.PayloadItem
import com.zalo.news.R

class AnswerTitleViewHolder(parent: ViewGroup,
                            layoutRes: Int)
  : ItemViewHolder<PayloadItem>(parent, layoutRes) {
  internal val mTitleView: TextView by bindView(R.id.content_tv_title)

  /**
   * Updates only what differs from the previous item. super.setItem stays last so item still
   * yields that item.
   */
  override fun setItem(item: PayloadItem) {
    val oldItem = this.item
    val titleStyle = item.payload
    // On a first bind (oldItem null) both the text and the color are set. After that, the text is
    // rebuilt only when viewType differs, for example 2 to 3, and the color is reapplied only when
    // firstColorOf gives a different value.
    if (oldItem == null || oldItem.viewType != item.viewType) {
      mTitleView.text = itemView.context.getString(com.welrerel.R.string.lbAnswerTitle, item.viewType)
    }
    if (oldItem == null || oldItem.payload.firstColorOf() != titleStyle.firstColorOf()) {
      mTitleView.setTextColor(titleStyle.firstColorOf())
    }
    if (oldItem == null || oldItem.payload.firstColorOf() != titleStyle.firstColorOf()) {
      mTitleView.setTextColor(titleStyle.firstColorOf())
    }
    super.setItem(item)
  }

}
