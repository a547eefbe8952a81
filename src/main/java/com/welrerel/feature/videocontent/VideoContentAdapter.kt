/*
 * Backs a RecyclerView list of video content, progress, error and ad rows. getItemViewType turns
 * each item into a view type and onCreateViewHolder turns that type back into a holder, so the two
 * mappings must stay in step. Two divider decorations are added when the adapter is attached and
 * removed on detach. Around every diff update the adapter unhooks itself from the ad items of the
 * old list and hooks a weak reference into the new list. Those ad items then call back when their
 * content is ready, so only that row is rebound.
 */
package com.welrerel.feature.videocontent

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.decoration.DecorationFilter
import com.welrerel.app.decoration.Divider
import com.welrerel.app.decoration.HorizontalDividerDecoration
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import com.welrerel.viewholder.ErrorViewHolder
import com.welrerel.viewholder.ProgressViewHolder
import com.welrerel.feature.videocontent.item.ContentItem
import com.welrerel.feature.videocontent.item.ScaledAdItem
import com.welrerel.feature.videocontent.item.ScaledAdSlotItem
import com.welrerel.feature.videocontent.item.ScaledSponsoredItem
import com.welrerel.feature.videocontent.item.VideoItem
import com.welrerel.feature.videocontent.item.VideoContentItem
import com.welrerel.feature.videocontent.viewholder.AdsViewHolder
import com.welrerel.feature.videocontent.viewholder.NativeAdViewHolder
import com.welrerel.feature.videocontent.viewholder.VideoContentViewHolder
import com.welrerel.feature.videocontent.viewholder.VideoViewHolder
import com.welrerel.feature.videocontent.viewholder.VideoViewHolder2
import com.welrerel.feature.videocontent.viewholder.VideoViewHolder3
import com.welrerel.feature.zonecontenttab.item.AdsVideoItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem2
import com.welrerel.feature.zonecontenttab.item.setListener
import java.lang.ref.WeakReference

class VideoContentAdapter(
   context: Context,
   private val coverRequestOptions: com.bumptech.glide.request.RequestOptions,
   private val avatarRequestOptions: com.bumptech.glide.request.RequestOptions,
   private val bannerRequestOptions: com.bumptech.glide.request.RequestOptions,
   private val videoRequestOptions: com.bumptech.glide.request.RequestOptions,
   private val glide: com.bumptech.glide.RequestManager
) : BaseDiffAdapter(), NativeAdItem.NativeAdListener2, AdsVideoItem.AdsLoadedCallback, NativeAdItem2.Listener {

    /**
     * Built once from topBarHeight. The first divider is one bar high and follows content and
     * video rows, plus ad rows whose isDividerVisible() is true. The second is three bars high and
     * appears only after a VideoContentItem that is last in the list and not liked.
     */
    private val itemDecorations: List<RecyclerView.ItemDecoration> = run {
        val height = context.resources.getDimensionPixelSize(R.dimen.topBarHeight)
        listOf(
                HorizontalDividerDecoration(Divider(height, null, null, null), true, object : DecorationFilter {
                    override fun shouldDecorate(item: ListItem, next: ListItem?): Boolean {
                        return when (item) {
                            is ContentItem, is VideoItem, is VideoContentItem -> true
                            is ScaledAdItem -> item.isDividerVisible()
                            is ScaledSponsoredItem -> item.isDividerVisible()
                            is ScaledAdSlotItem -> item.isDividerVisible()
                            else -> false
                        }
                    }
                }),
                HorizontalDividerDecoration(Divider(height * 3, null, null, null), false, object : DecorationFilter {
                    override fun shouldDecorate(item: ListItem, next: ListItem?): Boolean {
                        return item is VideoContentItem && !item.isLiked && next == null
                    }
                })
        )
    }

    /**
     * Fixed types stay below 1000, while ad types are offset into the 1000, 2000 and 3000 ranges.
     * An ad item's own viewType must therefore stay under 1000, or it lands in the next range.
     */
    companion object {

        const val TYPE_PROGRESS = 0

        const val TYPE_ERROR = 1

        const val TYPE_ONLINE_VIDEO = 2

        const val TYPE_LOCAL_VIDEO = 3

        const val TYPE_NEWS = 4
    }

    init {
        setEnabled(true)
    }

    /**
     * Online, local and news rows share one layout but get different holders. Example: a
     * ScaledAdSlotItem with viewType 4 reports 3004, which falls in 3000 until 4000 and gets an
     * AdsViewHolder. Types that match no branch throw.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> {
        return when (viewType) {
            TYPE_PROGRESS -> ProgressViewHolder(parent, R.layout.share_item_loading)
            TYPE_ERROR -> ErrorViewHolder(parent, R.layout.share_item_error, subject)
            TYPE_ONLINE_VIDEO -> {
                VideoViewHolder3(parent, R.layout.videocontent_item_video,
                        avatarRequestOptions, videoRequestOptions, glide, subject)
            }
            TYPE_LOCAL_VIDEO -> {
                VideoViewHolder2(parent, R.layout.videocontent_item_video,
                        videoRequestOptions, glide, subject)
            }
            TYPE_NEWS -> {
                VideoContentViewHolder(parent, R.layout.videocontent_item_video,
                        avatarRequestOptions, videoRequestOptions, glide, subject)
            }
            in 1000 until 2000 -> NativeAdViewHolder(parent, R.layout.videocontent_item_native_content, coverRequestOptions, glide, subject)
            in 2000 until 3000 -> VideoViewHolder(parent, R.layout.videocontent_item_native_video, videoRequestOptions, glide, subject)
            in 3000 until 4000 -> AdsViewHolder(parent, R.layout.videocontent_item_event_banner, bannerRequestOptions, glide, subject)
            else -> throw RuntimeException("Not support type $viewType")
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Decorations are added on every attach; the recyclerView?. call makes this do nothing
        // when no RecyclerView is held.
        addItemDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // When the adapter is already released, the decorations are left in place here.
        if (!isReleased) {
            removeItemDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * The first matching branch decides the type when an item fits more than one class; unknown
     * items throw rather than fall back to a default.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // each ad item kind gets its own range of view types, offset by the item's own view type
        return when (item) {
            is ProgressItem -> TYPE_PROGRESS
            is ErrorItem -> TYPE_ERROR
            is ContentItem -> TYPE_ONLINE_VIDEO
            is VideoItem -> TYPE_LOCAL_VIDEO
            is VideoContentItem -> TYPE_NEWS
            is ScaledAdItem -> item.viewType + 1000
            is ScaledSponsoredItem -> item.viewType + 2000
            is ScaledAdSlotItem -> item.viewType + 3000
            else -> throw RuntimeException("Not support item $item")
        }
    }

    /**
     * Runs before the list changes: clears the listener on every ad item of the current list, so
     * items leaving it stop calling this adapter.
     */
    override fun onBeforeUpdate() {
        diffItems?.forEach {
            when (it) {
                is ScaledAdItem -> {
                    it.setListener(null)
                }
                is ScaledSponsoredItem -> {
                    it.setListener(null)
                }
                is ScaledAdSlotItem -> {
                    it.setListener(null)
                }
            }
        }
    }

    /**
     * Runs after the change, on the new list; the WeakReference lets ad items reach the adapter
     * without keeping it from being garbage collected.
     */
    override fun onAfterUpdate() {
        diffItems?.forEach {
            when (it) {
                is ScaledAdItem -> {
                    it.setListener(WeakReference(this))
                }
                is ScaledSponsoredItem -> {
                    it.setListener(WeakReference(this))
                }
                is ScaledAdSlotItem -> {
                    it.setListener(WeakReference(this))
                }
            }
        }
    }

    /**
     * Finds the first row equal to the reporting item and rebinds only that row; with no list yet
     * it returns without notifying. The other two ad callbacks work the same way.
     */
    override fun onAdsUpdated(item: NativeAdItem) {
        val position = diffItems?.indexOfFirst { it == item } ?: return
        notifyItemChanged(position)
    }

    override fun onHolderAttached(item: AdsVideoItem) {
        val position = diffItems?.indexOfFirst { it == item } ?: return
        notifyItemChanged(position)
    }

    override fun onAdReady(item: NativeAdItem2) {
        val position = diffItems?.indexOfFirst { it == item } ?: return
        notifyItemChanged(position)
    }

    private fun addItemDecorations() {
        itemDecorations.forEach { recyclerView?.addItemDecoration(it) }
    }

    /**
     * Mirror of addItemDecorations that removes the same decoration instances, which is why the
     * list is built once rather than per call.
     */
    private fun removeItemDecorations() {
        itemDecorations.forEach { recyclerView?.removeItemDecoration(it) }
    }
}
