/*
 * Shows a section title parsed from HTML, colouring the row background and title text from the
 * item's decoration. Each value is set only on the first bind or when it differs from the
 * previously bound item, and the base setItem runs last so that this.item still holds the previous
 * item during these comparisons.
 */
package com.welrerel.feature.content.viewholder

import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.HtmlTextUtils
import com.welrerel.feature.content.item.SectionItem
import com.zalo.news.R
import com.welrerel.app.theme.firstColorOf
import com.welrerel.app.theme.thirdColorOf

class ContentTitleHolder(parent: ViewGroup, viewType: Int) : ItemViewHolder<SectionItem>(parent, viewType) {

    private val titleView by bindView<TextView>(R.id.content_tv_title)

    override fun setItem(item: SectionItem) {
        val oldItem = this.item
        val decoration = item.decoration

        if (oldItem == null || oldItem.title != item.title) titleView.text = HtmlTextUtils.fromHtml(item.title)
        if (oldItem?.run { this.decoration.thirdColorOf() != decoration.thirdColorOf() } != false) {
            itemView.setBackgroundColor(decoration.thirdColorOf())
        }
        if (oldItem?.run { this.decoration.firstColorOf() != decoration.firstColorOf() } != false) {
            titleView.setTextColor(decoration.firstColorOf())
        }
        super.setItem(item)
    }
}
