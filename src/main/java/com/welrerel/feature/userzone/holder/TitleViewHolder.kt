/*
 * Shows the bound item's title text.
 */
package com.welrerel.feature.userzone.holder

import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.feature.userzone.items.TitleItem

/**
 * A section title of the zones page ("display style", "featured zones").
 */
class TitleViewHolder(parent: ViewGroup, layout: Int) : ItemViewHolder<TitleItem>(parent, layout) {

    private val titleView by bindView<TextView>(R.id.userzone_tv_section_title)

    /**
     * The text is set on every bind.
     */
    override fun setItem(item: TitleItem) {
        titleView.text = item.title
        super.setItem(item)
    }
}
