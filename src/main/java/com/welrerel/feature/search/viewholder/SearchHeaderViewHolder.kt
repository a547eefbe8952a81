package com.welrerel.feature.search.viewholder

import android.view.ViewGroup
import android.widget.TextView

import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.QuadColorUtils
import com.welrerel.feature.search.item.SearchHeaderItem

class SearchHeaderViewHolder(parent: ViewGroup, layoutId: Int) : ItemViewHolder<SearchHeaderItem>(parent, layoutId) {

    internal val mTitleView: TextView by bindView(R.id.search_tv_title)

    /**
     * Title and colours are set only when they differ from the previously bound item, or on first
     * bind.
     */
    override fun setItem(newItem: SearchHeaderItem) {
        val oldItem = item
        val style = newItem.themeStyle

        if (oldItem == null || oldItem.title != newItem.title) {
            mTitleView.text = TextFormatter.HtmlTextUtils.fromHtml(newItem.title)
        }
        // The background uses the third colour of themeStyle, while the title text uses the first.
        if (oldItem == null || QuadColorUtils.thirdColorOf(oldItem.themeStyle) != QuadColorUtils.thirdColorOf(style)) {
            itemView.setBackgroundColor(QuadColorUtils.thirdColorOf(style))
        }
        if (oldItem == null || QuadColorUtils.firstColorOf(oldItem.themeStyle) != QuadColorUtils.firstColorOf(style)) {
            mTitleView.setTextColor(QuadColorUtils.firstColorOf(style))
        }

        // Runs last so item stays the old header until the comparisons are done.
        super.setItem(newItem)
    }
}
