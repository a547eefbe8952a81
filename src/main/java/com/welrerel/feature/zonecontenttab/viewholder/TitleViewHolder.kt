/*
 * Binds a section header from a SectionItem. It formats and shows the title and takes the text
 * color from the footer's first color. When showMore is set, the whole row turns transparent.
 * Otherwise only the title view is painted with the footer's third color.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.feature.zonecontenttab.item.SectionItem
import com.zalo.news.R
import com.welrerel.app.theme.firstColorOf
import com.welrerel.app.theme.thirdColorOf

class TitleViewHolder(parent: ViewGroup,
                      viewType: Int) : ItemViewHolder<SectionItem>(parent, viewType) {
    private val _TitleView: TextView by bindView(R.id.zonecontent_tv_title)

    override fun setItem(item: SectionItem) {
        val oldItem = this.item
        val footer = item.footer
        if (oldItem == null || oldItem.title != item.title) {
            _TitleView.text = TextFormatter.format(item.title)
        }
        // Example: showMore false→true clears the row background once; staying true skips it.
        if ((oldItem == null || oldItem.showMore != item.showMore) && item.showMore) {
            itemView.setBackgroundResource(com.welrerel.R.color.transparent)
        }
        if ((oldItem == null || oldItem.showMore != item.showMore || oldItem.footer.thirdColorOf() != footer.thirdColorOf())
                && !item.showMore) {
            // This paints the title view, not itemView, so it leaves the row background set above
            // unchanged.
            _TitleView.setBackgroundColor(footer.thirdColorOf())
        }
        if (oldItem == null || oldItem.footer.firstColorOf() != footer.firstColorOf()) {
            _TitleView.setTextColor(footer.firstColorOf())
        }
        // Runs after every comparison above, which all read this.item as the previously bound
        // item.
        super.setItem(item)
    }
}
