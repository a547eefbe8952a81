/*
 * Diff-based RecyclerView adapter for the follow-publisher list, which holds publisher rows and an
 * empty-state row. getItemViewType maps each item's class to a type id, and createItemViewHolder
 * maps that id back to a holder. Publisher holders receive the image options, Glide and the
 * adapter's subject for their events.
 */
package com.welrerel.feature.onboarding.followpublisher

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.feature.onboarding.bookmarkzone.b.EmptyItem
import com.welrerel.feature.onboarding.followpublisher.item.PublisherItem
import com.welrerel.feature.onboarding.followpublisher.viewholder.PublisherViewHolder

class PublisherAdapter(private val _PublisherRequestOptions: RequestOptions,
                       private val _Glide: RequestManager) : BaseDiffAdapter() {

    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_EMPTY = 1
    }

    init {
        setEnabled(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is PublisherItem -> TYPE_ITEM
            is EmptyItem -> TYPE_EMPTY
            else -> throw RuntimeException("Not support item " + item)
        }
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> {
        return when (viewType) {
            TYPE_ITEM -> PublisherViewHolder(parent, R.layout.followpublisher_item_suggest, _PublisherRequestOptions, subject, _Glide)
            // The empty row reuses the bookmark-zone empty layout with a plain ItemViewHolder.
            TYPE_EMPTY -> ItemViewHolder<EmptyItem>(parent, R.layout.bookmarkzone_item_empty)
            else -> throw RuntimeException("Not support type $viewType")
        }
    }
}
