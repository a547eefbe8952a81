/*
 * Binds the video tab's mixed list to view holders: videos, sub-channel rows, banner-zone,
 * progress, error and comment items, and two kinds of native ad. Taps from the rows go through the
 * base adapter's event subject. Ordinary rows get fixed view types 0 to 5 and ads get offset
 * ranges, which createItemViewHolder maps back to holders. Around each list update, ad items first
 * lose and then regain weak references to this adapter, and any ad callback refreshes the whole
 * list. applyTheme rebuilds the divider decorations, which are added to or removed from the
 * RecyclerView as the adapter attaches and detaches.
 */
package com.welrerel.feature.zonevideotab

import com.welrerel.feature.zonecontenttab.item.setListener
import com.welrerel.feature.zonecontenttab.item.setAdsRef
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.decoration.Divider
import com.welrerel.app.decoration.HorizontalDividerDecoration
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.zonecontent.subchannel.item.SubChannelList
import com.welrerel.zonecontent.subchannel.viewholder.SubChannelListViewHolder
import com.welrerel.feature.zonecontenttab.item.BannerZoneItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem2
import com.welrerel.feature.zonecontenttab.viewholder.ZoneAdsViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.ZoneAdsViewHolder2
import com.welrerel.feature.zonevideotab.item.VideoItem
import com.welrerel.feature.zonevideotab.viewholder.VideoViewHolder
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import com.welrerel.viewholder.ErrorViewHolder
import com.welrerel.viewholder.MessageViewHolder
import com.welrerel.viewholder.ProgressViewHolder
import com.welrerel.viewholder.ShimmerViewHolder
import java.lang.ref.WeakReference
import com.welrerel.app.theme.singleColorOf
import com.welrerel.app.theme.tintColor

class ZoneVideoTabAdapter (
        private val coverRequestOptions: com.bumptech.glide.request.RequestOptions,
        private val roundBannerRequestOptions: com.bumptech.glide.request.RequestOptions,
        private val videoRequestOptions: com.bumptech.glide.request.RequestOptions,
        private val glide: com.bumptech.glide.RequestManager
): BaseDiffAdapter(), NativeAdItem.NativeAdListener2, NativeAdItem2.Listener {
    /**
     * The current decoration instances are kept so that the same objects can be removed later;
     * only applyTheme replaces them.
     */
    private var decorations: List<RecyclerView.ItemDecoration> = emptyList()

    /** The adapter's event stream, which the rows post their taps to. */
    private val eventSubject get() = subject

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createItemViewHolder(parent, viewType)

    /**
     * Clears the callback reference on each ad item in the current diffItems. onAfterUpdate sets
     * it again for the items then in diffItems, so only ad items still listed keep calling back.
     */
    override fun onBeforeUpdate() {
        diffItems?.also {
            it.forEach { item ->
                when(item) {
                    is NativeAdItem -> item.setListener(null)
                    is NativeAdItem2 -> item.setAdsRef(null)
                }
            }
        }
    }

    /**
     * A WeakReference lets ad items call back without keeping the adapter reachable.
     */
    override fun onAfterUpdate() {
        diffItems?.also {
            it.forEach { item ->
                when(item) {
                    is NativeAdItem -> item.setListener(WeakReference<NativeAdItem.NativeAdListener2>(this))
                    is NativeAdItem2 -> item.setAdsRef(WeakReference<NativeAdItem2.Listener>(this))
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is BannerZoneItem -> 0
            is ProgressItem -> 1
            is ErrorItem -> 2
            is CommentItem -> 3
            is VideoItem -> 4
            is SubChannelList -> 5
            // Each ad slot gets its own view type range
            is NativeAdItem -> {
                // For example, an ad at position 3 gets type 1003. The type stays within the
                // 1000..1999 range that createItemViewHolder expects only while position is
                // 0..999.
                1000 + item.position
            }
            is NativeAdItem2 -> {
                // For example, adsIndex 2 gives 2002. Only adsIndex 0..999 lands in the 2000..2999
                // range for ZoneAdsViewHolder2.
                2000 + item.adsIndex
            }
            else -> throw RuntimeException("Not support item $item")
        }
    }

    /**
     * Inverse of getItemViewType: each number returned there picks a holder and layout here, so a
     * new item type needs a case in both. Any other value throws.
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> = when (viewType) {
        0 -> ShimmerViewHolder(parent, R.layout.zonecontenttab_item_article_shimmer_large)
        1 -> ProgressViewHolder(parent, R.layout.share_item_loading)
        2 -> ErrorViewHolder(parent, R.layout.share_item_error, eventSubject)
        3 -> MessageViewHolder(parent, R.layout.share_item_empty, eventSubject)
        4 -> VideoViewHolder(parent, R.layout.zonevideotab_item_video_small, videoRequestOptions, glide, eventSubject)
        5 -> SubChannelListViewHolder(parent, R.layout.share_item_channelzones, coverRequestOptions, glide, eventSubject)
        in 1000..1999 -> ZoneAdsViewHolder(parent, R.layout.zonecontenttab_item_ads_native_content_small, coverRequestOptions, glide, eventSubject)
        in 2000..2999 -> ZoneAdsViewHolder2(parent, R.layout.zonecontenttab_item_pr_banner_small, roundBannerRequestOptions, glide, eventSubject)
        else -> throw RuntimeException("Not support type $viewType")
    }

    fun applyTheme(context: Context, theme: ThemeConfig2?) {
        // The divider uses the label colour, dropped to null when it equals the icon tint.
        val dividerHeight = context.resources.getDimensionPixelSize(R.dimen.dividerLarge)

        val textColor = theme?.label.singleColorOf()
        val iconColor = tintColor(theme?.iconStyle)

        removeDecorations()
        // The old decorations are removed first, because removeDecorations only removes the
        // instances currently held in decorations; once the list is replaced, the old divider
        // could no longer be taken off the RecyclerView.
        decorations = listOf(HorizontalDividerDecoration(Divider(dividerHeight, null, textColor.takeIf { it != iconColor }, null), false, DividerFilter))
        addDecorations()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // super runs first, before the stored decorations are added.
        super.onAttachedToRecyclerView(recyclerView)

        addDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (!isReleased) removeDecorations()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private fun addDecorations() {
        // When recyclerView is null, nothing is added; the list stays stored for the next attach.
        decorations.forEach { recyclerView?.addItemDecoration(it) }
    }

    private fun removeDecorations() {
        decorations.forEach { recyclerView?.removeItemDecoration(it) }
    }

    override fun onAdsUpdated(item: NativeAdItem) {
        // A change to one ad redraws the whole list, not just its row.
        notifyDataSetChanged()
    }

    override fun onAdReady(item: NativeAdItem2) {
        notifyDataSetChanged()
    }

    private object DividerFilter: com.welrerel.app.decoration.DecorationFilter {
        override fun shouldDecorate(item: ListItem, other: ListItem?): Boolean {
            // Requires a non-null other item. Videos and sub-channel rows then always get a
            // divider, both ad kinds only once isReady is true, and every other row never.
            return other != null && when (item) {
                is VideoItem, is SubChannelList -> true
                is NativeAdItem -> item.isReady()
                is NativeAdItem2 -> item.isReady()
                else -> false
            }
        }
    }
}
