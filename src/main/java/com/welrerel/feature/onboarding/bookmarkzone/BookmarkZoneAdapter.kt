/*
 * Supplies the onboarding bookmark-zone list with two row types: suggested zones shown by
 * ZoneViewHolder and an empty placeholder row. getItemViewType and createHolder must agree on the
 * codes 0 and 1. Any other item class or type code throws a RuntimeException.
 */
package com.welrerel.feature.onboarding.bookmarkzone

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.feature.onboarding.bookmarkzone.b.EmptyItem
import com.welrerel.feature.onboarding.bookmarkzone.b.ZoneItem
import com.welrerel.feature.onboarding.bookmarkzone.c.ZoneViewHolder

class BookmarkZoneAdapter(
    private val coverOption: RequestOptions,
    private val glide: RequestManager
) : BaseDiffAdapter() {
    init {
        setEnabled(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createHolder(parent, viewType)

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is ZoneItem -> 0
            is EmptyItem -> 1
            else -> throw RuntimeException("Not support item $item")
        }
    }

    fun createHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> =
        when (viewType) {
            // Zone rows share the adapter's subject for their events, along with the cover options
            // and Glide manager given to this adapter.
            0 -> ZoneViewHolder(parent, R.layout.bookmarkzone_item_suggest, coverOption, subject, glide)
            1 -> ItemViewHolder(parent, R.layout.bookmarkzone_item_empty)
            else -> throw RuntimeException("Not support type $viewType")
        }

    companion object
}
