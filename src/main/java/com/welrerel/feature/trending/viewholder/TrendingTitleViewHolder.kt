/*
 * Binds a TrendingTitleItem to a heading row and updates only what changed from the previously
 * bound item. That covers the formatted title text, the background colour, the text colour and the
 * leading trending icon, all derived from the possibly null caret style.
 */
package com.welrerel.feature.trending.viewholder

import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.feature.trending.item.TrendingTitleItem
import com.zalo.news.R
import com.welrerel.app.theme.createTrendingIcon
import com.welrerel.app.theme.differsInTint
import com.welrerel.app.theme.fallbackColorOf
import com.welrerel.app.theme.iconTintOf

class TrendingTitleViewHolder(parent: ViewGroup, layoutId: Int): ItemViewHolder<TrendingTitleItem>(parent, layoutId) {
    internal val mTitleView: TextView by bindView(R.id.trending_tv_title)

    override fun setItem(item: TrendingTitleItem) {
        val oldItem = this.item
        val newItem = item
        val style = newItem.style
        if (oldItem == null || oldItem.title != newItem.title) {
            mTitleView.text = TextFormatter.format(newItem.title)
        }
        // fallbackColorOf and iconTintOf are called directly on the nullable style, so a null
        // style still gives a colour.
        if (oldItem == null || oldItem.style.fallbackColorOf() != style.fallbackColorOf()) {
            itemView.setBackgroundColor(style.fallbackColorOf())
        }
        if (oldItem == null || oldItem.style.iconTintOf() != style.iconTintOf()) {
            mTitleView.setTextColor(style.iconTintOf())
        }
        if (oldItem == null || oldItem.style.differsInTint(style)) {
            // The icon is rebuilt from the row's context only when differsInTint reports a change,
            // and it is placed on the start side, which follows the layout direction.
            mTitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(style.createTrendingIcon(itemView.context), null, null, null)
        }
        super.setItem(item)
    }
}
