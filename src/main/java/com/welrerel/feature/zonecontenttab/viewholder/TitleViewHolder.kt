package com.welrerel.feature.zonecontenttab.viewholder

import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.QuadColorUtils
import com.welrerel.feature.zonecontenttab.item.SectionItem
import com.zalo.news.R

class TitleViewHolder(parent: ViewGroup,
                      viewType: Int) : ItemViewHolder<SectionItem>(parent, viewType) {
    private val _TitleView: TextView by bindView(R.id.zonecontent_tv_title)

    override fun bind(item: SectionItem) {
        val oldItem = this.item
        val footer = item.footer
        if (oldItem == null || oldItem.title != item.title) {
            _TitleView.text = TextFormatter.format(item.title)
        }
        // With showMore the row background turns transparent. Without it the third color goes on
        // the title view, not the row, so switching to showMore leaves the title's own background
        // as it was.
        if ((oldItem == null || oldItem.showMore != item.showMore) && item.showMore) {
            itemView.setBackgroundResource(com.welrerel.R.color.transparent)
        }
        if ((oldItem == null || oldItem.showMore != item.showMore || QuadColorUtils.thirdColorOf(oldItem.footer) != QuadColorUtils.thirdColorOf(footer))
                && !item.showMore) {
            _TitleView.setBackgroundColor(QuadColorUtils.thirdColorOf(footer))
        }
        // Text color follows the footer whatever showMore is.
        if (oldItem == null || QuadColorUtils.firstColorOf(oldItem.footer) != QuadColorUtils.firstColorOf(footer)) {
            _TitleView.setTextColor(QuadColorUtils.firstColorOf(footer))
        }
        super.bind(item)
    }
}
