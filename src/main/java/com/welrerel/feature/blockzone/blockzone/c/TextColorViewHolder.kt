/*
 * Binds a TextColorItem row by setting the title's text color to the first color of its
 * TitleStyle. setTextColor is called only on the first bind or when that color differs from the
 * previously bound item's.
 */
package com.welrerel.feature.blockzone.blockzone.c

import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.firstColorOf
import com.welrerel.feature.blockzone.blockzone.b.TextColorItem
import com.zalo.news.R

class TextColorViewHolder(
        parent: ViewGroup,
        layoutId: Int
) : ItemViewHolder<TextColorItem>(parent, layoutId) {
    private val titleView: TextView by bindView(R.id.content_tv_title)


    override fun setItem(item: TextColorItem) = with(itemView) {
        val old = this@TextColorViewHolder.item
        if (old == null || old.textColor.firstColorOf() != item.textColor.firstColorOf()) {
            titleView.setTextColor(item.textColor.firstColorOf())
        }
        // Must stay last so this@TextColorViewHolder.item above still returns the old item.
        super.setItem(item)
    }
}
