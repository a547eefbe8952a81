/*
 * Turns the spotlight list into view holders for a diff-based RecyclerView adapter.
 * getItemViewType maps each item's class to a type code, and createItemViewHolder builds the
 * matching holder. The spotlight holder receives the Glide options and this adapter's subject,
 * which is the stream SpotlightActivity subscribes to for clicks. An unknown item class or type
 * code throws.
 */
package com.welrerel.feature.spotlight

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.feature.spotlight.model.SpotlightItem
import com.welrerel.feature.spotlight.viewholder.SpotlightViewHolder
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.item.ProgressItem
import com.welrerel.viewholder.ProgressViewHolder
import com.welrerel.viewholder.ShimmerViewHolder

class SpotlightAdapter(
        private val coverRequestOptions: com.bumptech.glide.request.RequestOptions,
        private val publisherRequestOptions: com.bumptech.glide.request.RequestOptions,
        private val glide: com.bumptech.glide.RequestManager) : BaseDiffAdapter() {

    companion object {
        /**
         * PromoZoneItem maps to 0 and is drawn as a large shimmer placeholder; ProgressItem maps
         * to 1 and SpotlightItem to 2.
         */
        private const val RAW_ARTICLE = 0
        private const val PROGRESS = 1
        private const val TYPE_NORMAL = 2
    }

    init {
        setEnabled(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        // For example, the list [SpotlightItem, ProgressItem] yields types 2 and 1. Any other item
        // class throws RuntimeException while the list is being laid out.
        return when (val item = getItem(position)) {
            is PromoZoneItem -> {
                RAW_ARTICLE
            }
            is ProgressItem -> {
                PROGRESS
            }
            is SpotlightItem -> {
                TYPE_NORMAL
            }
            else -> {
                throw RuntimeException("Not support item $item")
            }
        }
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> {
        return when (viewType) {
            RAW_ARTICLE -> ShimmerViewHolder(parent, R.layout.zonecontenttab_item_article_shimmer_large)
            PROGRESS -> ProgressViewHolder(parent, R.layout.share_item_loading)
            // Passing the adapter's own subject means clicks on every spotlight holder arrive on
            // the single stream the activity observes.
            TYPE_NORMAL -> SpotlightViewHolder(
                    parent = parent,
                    layoutId = R.layout.spotlight_item_large,
                    coverRequestOptions = coverRequestOptions,
                    publisherRequestOptions = publisherRequestOptions,
                    glide = glide,
                    eventSubject = subject
            )
            else -> throw RuntimeException("Not support type $viewType")
        }
    }

}
