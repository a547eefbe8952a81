/*
 * Maps offline content list items to RecyclerView view types and view holders, and draws
 * horizontal dividers between items chosen by item class and by the next item. updateDecorations
 * builds four divider decorations from theme colours and dimensions and swaps them on the attached
 * RecyclerView, while the attach and detach callbacks keep them in step with the adapter's own
 * attachment. Around each list update, ad items lose their listener before the diff and get a weak
 * reference back to this adapter afterwards, so ad callbacks can force a full refresh.
 * getItemViewType and createItemViewHolder must agree on the same numeric codes.
 */
package com.welrerel.feature.offline.content

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.decoration.ClassDecorationProvider
import com.welrerel.app.decoration.Divider
import com.welrerel.app.decoration.HorizontalDividerDecoration
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.titleColorOf
import com.welrerel.feature.comment.item.CommentItem
import com.welrerel.feature.comment.item.CommentQuoteItem
import com.welrerel.feature.comment.viewholder.ReplyViewHolder
import com.welrerel.feature.content.item.ActionItem
import com.welrerel.feature.content.item.AdsBannerItem
import com.welrerel.feature.content.item.ArticleItem
import com.welrerel.feature.content.item.ContentItemBase
import com.welrerel.feature.content.item.SectionItem
import com.welrerel.feature.content.item.TextItem
import com.welrerel.feature.content.item.TitleItem
import com.welrerel.feature.content.item.VideoItem
import com.welrerel.feature.content.viewholder.ActionHolder
import com.welrerel.feature.content.viewholder.AdsHolder
import com.welrerel.feature.content.viewholder.ContentCaptionHolder
import com.welrerel.feature.content.viewholder.ContentTextHolder
import com.welrerel.feature.content.viewholder.ContentTitleHolder
import com.welrerel.feature.content.viewholder.LoadingHolder
import com.welrerel.feature.content.viewholder.VideoViewHolder
import com.welrerel.feature.offline.content.items.ContentItem
import com.welrerel.feature.offline.content.items.OfflineVideoItem
import com.welrerel.feature.offline.content.viewholder.OfflineArticleViewHolder
import com.welrerel.feature.offline.content.viewholder.OfflineImageViewHolder
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.feature.zonecontenttab.viewholder.ZoneAdsViewHolder
import java.lang.ref.WeakReference
import com.welrerel.app.theme.singleColorOf

/**
 * The request options, placeholder drawables and request manager are never used here directly;
 * they are only handed to the view holders built in createItemViewHolder.
 */
class OfflineContentAdapter(private val _CoverRequestOptions: RequestOptions,
                            private val _PublisherRequestOptions: RequestOptions,
                            private val _AvatarRequestOptions: RequestOptions,
                            private val _VideoRequestOptions: RequestOptions,
                            private val _PlaceholderImage: Drawable,
                            private val _PlaceholderNoImage: Drawable,
                            private val _Glide: RequestManager) : BaseDiffAdapter(), AdsBannerItem.AdsBannerListener, NativeAdItem.NativeAdListener2 {

    /**
     * Delegates so that the view type to holder mapping lives in one public method.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * Starts empty, so attaching or detaching before updateDecorations has run adds or removes
     * nothing.
     */
    private var itemDecorations: List<RecyclerView.ItemDecoration> = emptyList()

    /**
     * May be called again, for example when the theme changes; the colours come from nullable
     * parts of themeConfig, and the pixel sizes come from dimension resources.
     */
    fun updateDecorations(context: Context, themeConfig: ThemeConfig2?) {
        val res = context.resources
        val dividerSmall = res.getDimensionPixelSize(R.dimen.dividerSmall)
        val dividerLarge = res.getDimensionPixelSize(R.dimen.dividerLarge)
        val paddingNormalContent = res.getDimensionPixelSize(R.dimen.paddingNormal)
        val paddingContent2 = res.getDimensionPixelSize(R.dimen.paddingContentVertical2)


        val labelColor = themeConfig?.label.singleColorOf()
        val headerColor = ShadowStyles.resolveCenterColor(themeConfig?.header)
        val titleColor = themeConfig?.chip.titleColorOf()

        // The old set must come off first: once itemDecorations is replaced, detachDecorations can
        // no longer reach the previous decorations, and they would stay on the RecyclerView.
        detachDecorations()

        // Four decorations: one using paddingContentVertical2 and the header colour for content,
        // text and video items, one using dividerSmall and paddingNormal between quote-style
        // items, one using dividerLarge after the last article, ad, comment or title item, and one
        // using dividerLarge for section items; the label colour is dropped to null when it equals
        // the chip title colour.
        itemDecorations = listOf(
                HorizontalDividerDecoration(Divider(paddingContent2, null, headerColor, null),
                        false
                        , TextDividerDecoration(ContentItem::class.java, TextItem::class.java,
                        OfflineVideoItem::class.java, VideoItem::class.java)),
                HorizontalDividerDecoration(Divider(dividerSmall, paddingNormalContent, labelColor, headerColor),
                        true
                        , QuoteDividerDecoration(ArticleItem::class.java, CommentItem::class.java, NativeAdItem::class.java, TitleItem::class.java)),
                HorizontalDividerDecoration(Divider(dividerLarge, null, if (labelColor == titleColor) null else labelColor, null),
                        false
                        , LastItemDecoration(ArticleItem::class.java, NativeAdItem::class.java, CommentItem::class.java, TitleItem::class.java)),
                HorizontalDividerDecoration(Divider(dividerLarge, null, if (labelColor == titleColor) null else labelColor, null),
                        true
                        , ClassDecorationProvider(SectionItem::class.java))
        )
        // If no RecyclerView is attached yet this adds nothing, and onAttachedToRecyclerView adds
        // them later.
        attachDecorations()
    }

    /**
     * Runs before the diff, so ad items of the outgoing list stop calling back into this adapter;
     * if diffItems is null nothing happens.
     */
    override fun onBeforeUpdate() {
        diffItems?.forEach {
            when (it) {
                is AdsBannerItem -> {
                    it.listener = null
                }
                is NativeAdItem -> {
                    it.listener = null
                }
            }
        }
    }

    /**
     * A weak reference is stored, so the ad items do not keep the adapter alive.
     */
    override fun onAfterUpdate() {
        diffItems?.forEach {
            when (it) {
                is AdsBannerItem -> {
                    it.listener = WeakReference(this)
                }
                is NativeAdItem -> {
                    it.listener = WeakReference(this)
                }
            }
        }
    }

    /**
     * Decorates a matched item only when a next item exists and is not a SectionItem; a
     * NativeAdItem must also report isReady, while other matched classes pass through the ?: true
     * default.
     */
    class QuoteDividerDecoration(vararg cs: Class<*>) : ClassDecorationProvider(*cs) {
        override fun shouldDecorate(item: ListItem, next: ListItem?): Boolean {
            return matchesClass(item) && next != null && next !is SectionItem && ((item as? NativeAdItem)?.isReady() ?: true)

        }
    }

    /**
     * Requires a next item; for two ContentItemBase items there is never a divider before a hot
     * item, if either is top the titles must differ (top "A" then normal "B" gets one), otherwise
     * the titles must match; any other pair is always decorated.
     */
    class TextDividerDecoration(vararg cs: Class<*>) : ClassDecorationProvider(*cs) {
        override fun shouldDecorate(item: ListItem, next: ListItem?): Boolean {
            return matchesClass(item) && next != null && when {
                item is ContentItemBase && next is ContentItemBase -> {
                    when {
                        next.isHot -> false
                        item.isTop || next.isTop -> item.title != next.title
                        else -> item.title == next.title
                    }
                }
                else -> true
            }
        }
    }

    /**
     * Only the final item of the list can match, because next is null only there.
     */
    class LastItemDecoration(vararg cs: Class<*>) : ClassDecorationProvider(*cs) {
        override fun shouldDecorate(item: ListItem, next: ListItem?): Boolean {
            return matchesClass(item) && next == null
        }
    }


    override fun getItemViewType(position: Int): Int {
        with(getItem(position)) {
            // Branch order matters: a TextItem that is both top and hot gets 10, not 13. Ad codes
            // are offset so that createItemViewHolder's ranges catch them, for example a native ad
            // at position 3 becomes 2003 and gets a ZoneAdsViewHolder. An index or position of
            // 1000 or more would fall outside its range and make createItemViewHolder throw.
            return when (this) {
                is ActionItem -> 0
                is ContentItem -> 1      //Header
                is TextItem -> if (isTop) 10 else if (isHot) 13 else 2
                is OfflineVideoItem -> if (isTop) 11 else 3
                is VideoItem -> if (isTop) 12 else 4

                is SectionItem -> 5
                is ArticleItem -> 6
                is TitleItem -> 7
                is CommentQuoteItem -> 8
                is com.welrerel.feature.zonevideotab.item.VideoItem -> 9
                // ad items get their own view type ranges, offset by their index
                is AdsBannerItem -> ads.index + 1000
                is NativeAdItem -> this.position + 2000
                else -> throw RuntimeException("Not support item $this")
            }
        }
    }

    /**
     * Top variants (10, 11, 12) use the quote_ layouts and hot text (13) uses the media text
     * layout; codes 1000 to 1999 and 2000 to 2999 each share one holder class whatever their
     * offset.
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<*> {
        return when (viewType) {
            0 -> LoadingHolder(parent, R.layout.content_item_loading)
            1 -> OfflineArticleViewHolder(parent, R.layout.content_item_header, _PublisherRequestOptions, _Glide, subject)
            2 -> ContentTextHolder(parent, R.layout.content_item_text)
            3 -> OfflineImageViewHolder(parent, R.layout.content_item_image, _PlaceholderImage, _PlaceholderNoImage, _Glide, subject)
            10 -> ContentTextHolder(parent, R.layout.quote_content_item_text)
            11 -> OfflineImageViewHolder(parent, R.layout.quote_content_item_image, _PlaceholderImage, _PlaceholderNoImage, _Glide, subject)
            12 -> VideoViewHolder(parent, R.layout.quote_content_item_video, _VideoRequestOptions, _Glide, subject)
            13 -> ContentTextHolder(parent, R.layout.content_media_item_text)
            4 -> VideoViewHolder(parent, R.layout.content_item_video, _VideoRequestOptions, _Glide, subject)
            5 -> ContentTitleHolder(parent, R.layout.content_item_title)
            6 -> ContentCaptionHolder(parent, R.layout.zonecontenttab_item_single_article_small, _CoverRequestOptions, _Glide, subject)
            7 -> ActionHolder(parent, R.layout.content_item_action, subject)
            8 -> ReplyViewHolder(parent, R.layout.comment_item_expand_comment, _AvatarRequestOptions, _Glide, subject)
            9 -> com.welrerel.feature.zonevideotab.viewholder.VideoViewHolder(parent, R.layout.zonevideotab_item_video_small, _VideoRequestOptions, _Glide, subject)
            in 1000 until 2000 -> AdsHolder(parent, R.layout.content_item_ads_content, subject)
            in 2000 until 3000 -> ZoneAdsViewHolder(parent, R.layout.zonecontenttab_item_ads_native_content_small, _CoverRequestOptions, _Glide, subject)
            else -> throw RuntimeException("Not support type $viewType")
        }
    }

    /**
     * Adds the current decorations to the RecyclerView that was just attached.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachDecorations()
    }

    /**
     * When isReleased is true the decorations are left in place and only the superclass detach
     * runs.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (!isReleased) {
            detachDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * With no RecyclerView the safe calls skip every decoration.
     */
    private fun attachDecorations() {
        itemDecorations.forEach {
            recyclerView?.addItemDecoration(it)
        }
    }

    private fun detachDecorations() {
        itemDecorations.forEach {
            recyclerView?.removeItemDecoration(it)
        }
    }

    /**
     * Any ad change rebinds the whole list, because ad readiness feeds QuoteDividerDecoration and
     * the bound ad views.
     */
    override fun onHolderAttached(item: AdsBannerItem) {
        notifyDataSetChanged()
    }

    /**
     * Same full refresh for native ad updates.
     */
    override fun onAdsUpdated(item: NativeAdItem) {
        notifyDataSetChanged()
    }

    companion object
}
