/*
 * Binds a SearchHeaderItem to a title TextView. The title is rendered as HTML, the background
 * takes the style's third color and the text takes its first color.
 */
package com.welrerel.feature.search.viewholder

import android.view.ViewGroup
import android.widget.TextView

import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.feature.search.item.SearchHeaderItem
import com.welrerel.app.theme.firstColorOf
import com.welrerel.app.theme.thirdColorOf

class SearchHeaderViewHolder(parent: ViewGroup, layoutId: Int) : ItemViewHolder<SearchHeaderItem>(parent, layoutId) {

    internal val mTitleView: TextView by bindView(R.id.search_tv_title)

    override fun setItem(newItem: SearchHeaderItem) {
        // item is the previously bound item, or null on the first bind. Each property is reapplied
        // only on the first bind or when its value differs from the old item's value.
        val oldItem = item
        val style = newItem.themeStyle

        if (oldItem == null || oldItem.title != newItem.title) {
            mTitleView.text = TextFormatter.HtmlTextUtils.fromHtml(newItem.title)
        }
        // Colors are compared through the helper results rather than the style objects. Two
        // different styles that yield the same color therefore skip the update.
        if (oldItem == null || oldItem.themeStyle.thirdColorOf() != style.thirdColorOf()) {
            itemView.setBackgroundColor(style.thirdColorOf())
        }
        if (oldItem == null || oldItem.themeStyle.firstColorOf() != style.firstColorOf()) {
            mTitleView.setTextColor(style.firstColorOf())
        }

        super.setItem(newItem)
    }
}
