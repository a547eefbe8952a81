package com.welrerel.feature.trending.viewholder

import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.IconTintUtils
import com.welrerel.feature.trending.item.TrendingTitleItem
import com.zalo.news.R

class TrendingTitleViewHolder(parent: ViewGroup, layoutId: Int): ItemViewHolder<TrendingTitleItem>(parent, layoutId) {
    internal val mTitleView: TextView by bindView(R.id.trending_tv_title)

    override fun bindItem(item: TrendingTitleItem) {
        val oldItem = this.item
        val newItem = item
        val style = newItem.style
        // A property is reapplied only on first bind or when its derived value differs.
        if (oldItem == null || oldItem.title != newItem.title) {
            mTitleView.text = TextFormatter.format(newItem.title)
        }
        if (oldItem == null || IconTintUtils.fallbackColorOf(oldItem.style) != IconTintUtils.fallbackColorOf(style)) {
            itemView.setBackgroundColor(IconTintUtils.fallbackColorOf(style))
        }
        if (oldItem == null || IconTintUtils.iconTintOf(oldItem.style) != IconTintUtils.iconTintOf(style)) {
            mTitleView.setTextColor(IconTintUtils.iconTintOf(style))
        }
        // The start-side icon is rebuilt from the style only when the tint differs between old and
        // new style.
        if (oldItem == null || IconTintUtils.differsInTint(oldItem.style, style)) {
            mTitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(IconTintUtils.createTrendingIcon(style, itemView.context), null, null, null)
        }
        // Must stay last so this.item above still refers to the previous item.
        super.bindItem(item)
    }
}
