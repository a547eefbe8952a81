/*
 * Maps each row item to a view type and a holder. ColorItem, TextColorItem and ZoneItem give types
 * 0, 1 and 2, and onCreateViewHolder turns the same numbers back into holders. The color row and
 * the zone rows get the base adapter's subject, so their taps reach whoever subscribes to it.
 */
package com.welrerel.feature.blockzone.blockzone

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.feature.blockzone.blockzone.b.ColorItem
import com.welrerel.feature.blockzone.blockzone.b.TextColorItem
import com.welrerel.feature.blockzone.blockzone.b.ZoneItem
import com.welrerel.feature.blockzone.blockzone.c.ColorViewHolder
import com.welrerel.feature.blockzone.blockzone.c.TextColorViewHolder
import com.welrerel.feature.blockzone.blockzone.c.ZoneViewHolder

/**
 * The block list's rows; the rows' taps (ZoneClickEvent, PublisherEvent) come out on subject.
 */
class BlockZoneAdapter(
        private val requestOptions: RequestOptions,
        private val glide: RequestManager
) : BaseDiffAdapter() {

    init {
        setEnabled(true)
    }

    /**
     * Any other item type throws, so the item builder may produce only these three.
     */
    override fun getItemViewType(position: Int): Int = when (val item = getItem(position)) {
        is ColorItem -> 0
        is TextColorItem -> 1
        is ZoneItem -> 2
        else -> throw RuntimeException("Not support item $item")
    }

    /**
     * These numbers must match getItemViewType; an unknown type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        0 -> ColorViewHolder(parent, R.layout.blockzone_blockzone_item_add, subject)
        1 -> TextColorViewHolder(parent, R.layout.blockzone_blockzone_item_title)
        2 -> ZoneViewHolder(parent, R.layout.blockzone_blockzone_item_zone, requestOptions, glide, subject)
        else -> throw RuntimeException("Not support type $viewType")
    }
}
