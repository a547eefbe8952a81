/*
 * Adapts a list of PublisherItem entries into tile view holders and keeps a list of spacing
 * decorations on whichever RecyclerView the adapter is attached to. updateItemDecorations builds
 * one of two decoration lists. It removes the previous list from the RecyclerView and then adds
 * the new one. The attach and detach callbacks add or remove the current list as the adapter is
 * attached or detached. Each decoration filter decides per item, from the item's class and whether
 * a next item is given, whether that item gets spacing. Any item that is not a PublisherItem makes
 * getItemViewType throw, so the list may hold only publishers.
 */
package com.welrerel.feature.zonecontenttab

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.decoration.ClassDecorationProvider
import com.welrerel.app.decoration.Divider
import com.welrerel.app.decoration.VerticalDividerDecoration
import com.welrerel.feature.followpublisher.item.PublisherItem
import com.welrerel.feature.zonecontenttab.viewholder.PublisherViewHolder

class SuggestPublisherAdapter(private val requestOptions: RequestOptions,
                              private val glide: RequestManager,
                              private val eventSubject: io.reactivex.subjects.Subject<Any>) : BaseDiffAdapter() {

    init {
        setEnabled(true)
    }

    companion object {
        /**
         * The only view type: getItemViewType returns it for every PublisherItem, and
         * onCreateViewHolder accepts no other value.
         */
        const val PUBLISHER_TILE_TYPE = 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PublisherViewHolder {
        return createPublisherViewHolder(parent, viewType)
    }

    private fun createPublisherViewHolder(parent: ViewGroup, viewType: Int): PublisherViewHolder {
        // Any viewType other than PUBLISHER_TILE_TYPE throws a RuntimeException instead of
        // returning a holder.
        return when (viewType) {
            PUBLISHER_TILE_TYPE -> createPublisherTileViewHolder(parent)
            else -> throw RuntimeException("Not support type $viewType")
        }
    }

    private fun createPublisherTileViewHolder(parent: ViewGroup): PublisherViewHolder {
        // Every holder receives the same RequestOptions, RequestManager and Subject instances that
        // were passed to the adapter.
        return PublisherViewHolder(parent, R.layout.zonecontenttab_item_suggest_publisher_tile, requestOptions, glide, eventSubject)
    }

    /**
     * Decorations currently owned by this adapter. The list is empty until updateItemDecorations
     * runs, so attaching before then adds nothing.
     */
    private var itemDecorations: List<RecyclerView.ItemDecoration> = listOf()

    fun updateItemDecorations(context: Context, tiled: Boolean) {
        val resources = context.resources
        // Must run before itemDecorations is reassigned. It removes the old list's objects, which
        // could no longer be reached once the field points at the new list, so they would stay on
        // the RecyclerView.
        detachItemDecorations()
        // Tiled mode builds two paddingNormal-sized decorations from the leading and trailing
        // filters. The other mode builds three: one of suggestItemPadding with the middle filter,
        // and two of contentPaddingHorizontal with the leading and trailing filters.
        itemDecorations = if (tiled) {
            val size = resources.getDimensionPixelSize(R.dimen.paddingNormal)
            val leadingItemDecorationProvider = LeadingSuggestDecorationFilter(PublisherItem::class.java)
            val trailingItemDecorationProvider = TrailingSuggestDecorationFilter(PublisherItem::class.java)
            listOf(
                    VerticalDividerDecoration(Divider(size, null, null, null), true, leadingItemDecorationProvider),
                    VerticalDividerDecoration(Divider(size, null, null, null), false, trailingItemDecorationProvider))
        } else {
            val verticalPadding = resources.getDimensionPixelSize(R.dimen.suggestItemPadding)
            val horizontalPadding = resources.getDimensionPixelSize(R.dimen.contentPaddingHorizontal)
            // Example: for publishers A, B and C where only C is given a null nextItem, this
            // filter decorates A and B, while the leading and trailing filters below decorate only
            // C.
            val middleDecorator = MiddleSuggestDecorationFilter(PublisherItem::class.java)
            val leadingItemDecorationProvider = LeadingTileDecorationFilter(PublisherItem::class.java)
            val trailingItemDecorationProvider = TrailingTileDecorationFilter(PublisherItem::class.java)
            listOf(
                    // space between 2 publishers
                    VerticalDividerDecoration(Divider(verticalPadding, null, null, null), true, middleDecorator),
                    // horizontal padding
                    VerticalDividerDecoration(Divider(horizontalPadding, null, null, null), true, leadingItemDecorationProvider),
                    VerticalDividerDecoration(Divider(horizontalPadding, null, null, null), false, trailingItemDecorationProvider))
        }
        // If recyclerView is null, the ?. call adds nothing, and onAttachedToRecyclerView adds the
        // list once the adapter is attached.
        attachItemDecorations()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Re-adds the current list on every attach, so decorations built while detached take
        // effect here.
        attachItemDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Removes this adapter's decorations before super runs; removal is skipped once isReleased
        // is true.
        if (!isReleased) detachItemDecorations()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private fun attachItemDecorations() {
        itemDecorations.forEach { recyclerView?.addItemDecoration(it) }
    }

    private fun detachItemDecorations() {
        itemDecorations.forEach { recyclerView?.removeItemDecoration(it) }
    }

    override fun getItemViewType(position: Int): Int {
        // Maps an item by its runtime class: a PublisherItem gives PUBLISHER_TILE_TYPE, and
        // anything else throws with the item in the message.
        return when (val item = getItem(position)) {
            is PublisherItem -> PUBLISHER_TILE_TYPE
            else -> throw RuntimeException("Not support item $item")
        }
    }

    /**
     * True only for an item that matches one of the given classes and has a null nextItem.
     */
    private class LeadingSuggestDecorationFilter(vararg cs: Class<*>): ClassDecorationProvider(*cs) {
        override fun shouldDecorate(item: ListItem, nextItem: ListItem?): Boolean = matches(item) && nextItem == null
    }

    /**
     * True only when nextItem is null and the item matches one of the given classes.
     */
    private class TrailingSuggestDecorationFilter(vararg cs: Class<*>): ClassDecorationProvider(*cs) {
        override fun shouldDecorate(item: ListItem, nextItem: ListItem?): Boolean = nextItem == null && matches(item)
    }

    /**
     * True for a matching item that has a following item, so it places space between consecutive
     * publishers but not after the final one.
     */
    private class MiddleSuggestDecorationFilter(vararg cs: Class<*>): ClassDecorationProvider(*cs) {
        override fun shouldDecorate(item: ListItem, nextItem: ListItem?): Boolean = matches(item) && nextItem != null
    }

    /**
     * Used in the non-tiled mode; true only for a matching item with a null nextItem.
     */
    private class LeadingTileDecorationFilter(vararg cs: Class<*>): ClassDecorationProvider(*cs) {
        override fun shouldDecorate(item: ListItem, nextItem: ListItem?): Boolean = matches(item) && nextItem == null
    }

    /**
     * Used in the non-tiled mode; true only when nextItem is null and the item matches.
     */
    private class TrailingTileDecorationFilter(vararg cs: Class<*>): ClassDecorationProvider(*cs) {
        override fun shouldDecorate(item: ListItem, nextItem: ListItem?): Boolean = nextItem == null && matches(item)
    }

}
