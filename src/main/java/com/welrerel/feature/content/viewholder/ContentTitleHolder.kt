package com.welrerel.feature.content.viewholder

import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.HtmlTextUtils
import com.welrerel.app.theme.QuadColorUtils
import com.welrerel.feature.content.item.SectionItem
import com.zalo.news.R

class ContentTitleHolder(parent: ViewGroup, viewType: Int) : ItemViewHolder<SectionItem>(parent, viewType) {

    private val titleView by bindView<TextView>(R.id.content_tv_title)

    override fun bind(item: SectionItem) {
        val oldItem = this.item
        val decoration = item.decoration

        // The HTML is parsed only when the title changes.
        if (oldItem == null || oldItem.title != item.title) titleView.text = HtmlTextUtils.fromHtml(item.title)
        // On the first bind the check is true because the old item is null, so the colors are
        // always set.
        if (oldItem?.run { QuadColorUtils.thirdColorOf(this.decoration) != QuadColorUtils.thirdColorOf(decoration) } != false) {
            itemView.setBackgroundColor(QuadColorUtils.thirdColorOf(decoration))
        }
        if (oldItem?.run { QuadColorUtils.firstColorOf(this.decoration) != QuadColorUtils.firstColorOf(decoration) } != false) {
            titleView.setTextColor(QuadColorUtils.firstColorOf(decoration))
        }
        super.bind(item)
    }
}
