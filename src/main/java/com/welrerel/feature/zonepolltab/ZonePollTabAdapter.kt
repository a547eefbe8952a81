/*
 * Recycler adapter for the poll tab. It maps each list item class to a view type, builds the
 * matching view holder, and keeps a list of item decorations in step with the layout config and
 * zone theme. Every change to either setting removes the installed decorations, builds new ones
 * and re-adds them, so the old instances are never left on the list. Decorations reach the screen
 * only through the attached recyclerView, and attach and detach add or remove them. Both ad
 * listener callbacks redraw every row.
 */
package com.welrerel.feature.zonepolltab

import com.welrerel.feature.zonecontenttab.item.isReady
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.decoration.DecorationFilter
import com.welrerel.app.decoration.Divider
import com.welrerel.app.decoration.HorizontalDividerDecoration
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.app.theme.singleColorOf
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import com.welrerel.zonecontent.subchannel.item.SubChannelList
import com.welrerel.viewholder.ErrorViewHolder
import com.welrerel.viewholder.MessageViewHolder
import com.welrerel.viewholder.ProgressViewHolder
import com.welrerel.viewholder.ShimmerViewHolder
import com.welrerel.feature.zonecontenttab.item.BannerZoneItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem2
import com.welrerel.feature.zonecontenttab.item.PollCoversItem
import com.welrerel.feature.zonecontenttab.item.PollCoversResultItem
import com.welrerel.feature.zonecontenttab.item.PollItem
import com.welrerel.feature.zonecontenttab.item.PollItemBase
import com.welrerel.feature.zonecontenttab.item.PollResultItem
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.feature.zonecontenttab.viewholder.MultiPollLargeViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.MultiPollViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.PollSingleViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.PollViewHolder
import com.welrerel.feature.zonevideotab.item.VideoItem
import com.welrerel.repository.model.config.LayoutConfig

class ZonePollTabAdapter(
        private val coverOptions: RequestOptions,
        private val avatarOptions: RequestOptions,
        private val glideRequests: RequestManager
) : BaseDiffAdapter(), NativeAdItem.NativeAdListener2, NativeAdItem2.Listener {
    /**
     * Stays null until setLayoutConfig is called, and while it is null no decorations are built.
     */
    private var layoutConfig: LayoutConfig? = null
    private var zoneData: ThemeConfig2? = null
    /**
     * Holds the exact instances now installed, because removeItemDecoration needs those same
     * objects to take them off again.
     */
    private var itemDecorations = listOf<RecyclerView.ItemDecoration>()

    fun setLayoutConfig(context: Context, layoutConfig: LayoutConfig) {
        // A repeat call with the same instance skips the rebuild. setZoneData has no such check
        // and always rebuilds.
        if (this.layoutConfig === layoutConfig) return
        this.layoutConfig = layoutConfig
        updateItemDecorations(context)
    }

    fun setZoneData(context: Context, zoneData: ThemeConfig2?) {
        this.zoneData = zoneData
        updateItemDecorations(context)
    }

    private fun updateItemDecorations(context: Context) {
        // Old decorations must come off before the list is replaced, or the previous instances
        // would stay attached with nothing left to remove them.
        removeItemDecorations()
        itemDecorations = layoutConfig?.let { layoutConfig ->
            when (layoutConfig) {
                LayoutConfig.LARGE -> emptyList()
                LayoutConfig.SMALL -> {
                    // The divider height is the dividerLarge dimension in pixels. Only SMALL gets
                    // a divider, and LARGE or any other config gets an empty list.
                    val size = context.resources.getDimensionPixelSize(R.dimen.dividerLarge)
                    // No explicit divider color when it matches the default icon color
                    val color = zoneData?.label.singleColorOf().let {
                        if (it == zoneData?.unchecked.iconNormalColorOf()) null else it
                    }
                    // A single horizontal divider, limited by DividerFilter to the rows it
                    // accepts.
                    listOf(HorizontalDividerDecoration(Divider(size, null, color, null), false, DividerFilter))
                }
                else -> emptyList()
            }
        } ?: emptyList()
        // This is a no-op while the adapter is detached. onAttachedToRecyclerView installs the
        // list later.
        addItemDecorations()
    }

    /**
     * Any item class not listed here throws, so a new item type must be added here and in
     * createItemViewHolder with a matching constant. For example, a PromoZoneItem becomes
     * TYPE_SHIMMER_SMALL and then a ShimmerViewHolder with the small shimmer layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is ProgressItem -> TYPE_PROGRESS
            is ErrorItem -> TYPE_ERROR
            is CommentItem -> TYPE_EMPTY
            is PromoZoneItem -> TYPE_SHIMMER_SMALL
            is BannerZoneItem -> TYPE_SHIMMER_LARGE
            is PollCoversItem -> TYPE_POLL_SMALL
            is PollCoversResultItem -> TYPE_POLL
            is PollItem -> TYPE_MULTI_POLL_SMALL
            is PollResultItem -> TYPE_MULTI_POLL
            else -> throw RuntimeException("Not support item $item")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * Error, empty and all four poll holders receive the adapter's subject. The poll holders share
     * the Glide RequestManager and options passed to the constructor, and only the single-poll
     * holders get coverOptions.
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<*> {
        return when (viewType) {
            TYPE_PROGRESS -> ProgressViewHolder(parent, R.layout.share_item_loading)
            TYPE_ERROR -> ErrorViewHolder(parent, R.layout.share_item_error, subject)
            TYPE_EMPTY -> MessageViewHolder(parent, R.layout.share_item_empty, subject)
            TYPE_SHIMMER_SMALL -> ShimmerViewHolder(parent, R.layout.zonecontenttab_item_article_shimmer_small)
            TYPE_SHIMMER_LARGE -> ShimmerViewHolder(parent, R.layout.zonecontenttab_item_article_shimmer_large)
            TYPE_POLL_SMALL -> PollSingleViewHolder(parent, R.layout.zonecontenttab_item_poll_single_small, coverOptions, avatarOptions, glideRequests, subject)
            TYPE_POLL -> PollViewHolder(parent, R.layout.zonecontenttab_item_poll_single_large, coverOptions, avatarOptions, glideRequests, subject)
            TYPE_MULTI_POLL_SMALL -> MultiPollViewHolder(parent, R.layout.zonecontenttab_item_poll_multi_small, avatarOptions, glideRequests, subject)
            TYPE_MULTI_POLL -> MultiPollLargeViewHolder(parent, R.layout.zonecontenttab_item_poll_multi_large, avatarOptions, glideRequests, subject)
            else -> throw RuntimeException("Not support type $viewType")
        }
    }

    /**
     * Installs the current decorations, including any built while the adapter was detached.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        addItemDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Removal runs before super and is skipped once the adapter reports isReleased.
        if (!isReleased) {
            removeItemDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Redraws every row rather than locating the changed ad's position.
     */
    override fun onAdsUpdated(item: NativeAdItem) {
        notifyDataSetChanged()
    }

    override fun onAdReady(item: NativeAdItem2) {
        notifyDataSetChanged()
    }

    /**
     * recyclerView is null-checked for each decoration, so nothing happens while detached.
     */
    private fun addItemDecorations() {
        itemDecorations.forEach {
            recyclerView?.addItemDecoration(it)
        }
    }

    private fun removeItemDecorations() {
        itemDecorations.forEach {
            recyclerView?.removeItemDecoration(it)
        }
    }

    companion object {
        /**
         * These values are the only link between getItemViewType and createItemViewHolder, so they
         * must stay distinct.
         */
        private const val TYPE_PROGRESS = 0
        private const val TYPE_ERROR = 1
        private const val TYPE_EMPTY = 2
        private const val TYPE_SHIMMER_SMALL = 3
        private const val TYPE_SHIMMER_LARGE = 4
        private const val TYPE_POLL_SMALL = 5
        private const val TYPE_POLL = 6
        private const val TYPE_MULTI_POLL_SMALL = 7
        private const val TYPE_MULTI_POLL = 8

        // Only videos, sub channel lists, polls and ready ads get a divider, and only when the other item is present
        private object DividerFilter : DecorationFilter {
            /**
             * A PollItem followed by another item returns true. The last item, whose other is
             * null, returns false. A NativeAdItem that is not ready returns false even with a
             * neighbour.
             */
            override fun shouldDecorate(item: ListItem, other: ListItem?): Boolean {
                return other != null && when(item) {
                    is VideoItem -> true
                    is SubChannelList -> true
                    is PollItemBase -> true
                    is NativeAdItem -> item.isReady
                    is NativeAdItem2 -> item.isReady
                    else -> false
                }
            }
        }
    }
}
