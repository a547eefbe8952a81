/*
 * Turns a mixed list of content, comment and ad items into RecyclerView rows and draws dividers
 * between them. getItemViewType maps each item class (and for ads, an index) to a number, and
 * createItemViewHolder maps that number back to a holder and layout, so the two tables must change
 * together. initDecorations builds three divider decorations whose filters decide, pair by pair,
 * where a divider goes; they are added and removed as the adapter attaches to and detaches from
 * its RecyclerView. Ad items get a weak listener back to this adapter around each diff update, and
 * every ad callback redraws the whole list.
 */
package com.welrerel.feature.content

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
import com.welrerel.app.decoration.DecorationFilter
import com.welrerel.app.decoration.Divider
import com.welrerel.app.decoration.HorizontalDividerDecoration
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.titleColorOf
import com.welrerel.feature.comment.item.CommentAdsItem
import com.welrerel.feature.comment.item.CommentCountItem
import com.welrerel.feature.comment.item.CommentHeaderItem
import com.welrerel.feature.comment.item.CommentItem
import com.welrerel.feature.comment.item.CommentMessageItem
import com.welrerel.feature.comment.item.CommentQuoteItem
import com.welrerel.feature.comment.item.CommentReplyItem
import com.welrerel.feature.comment.item.CommentReplyQuoteItem
import com.welrerel.feature.comment.item.CommentSortItem
import com.welrerel.feature.comment.item.CommentSubTypeItem
import com.welrerel.feature.comment.item.CommentUserItem
import com.welrerel.feature.comment.viewholder.AdsCommentViewHolder
import com.welrerel.feature.comment.viewholder.CommentFooterViewHolder
import com.welrerel.feature.comment.viewholder.CommentItemViewHolder
import com.welrerel.feature.comment.viewholder.CommentTitleViewHolder
import com.welrerel.feature.comment.viewholder.CommentViewHolder
import com.welrerel.feature.comment.viewholder.CommentViewHolder2
import com.welrerel.feature.comment.viewholder.ReplyInputViewHolder
import com.welrerel.feature.comment.viewholder.ReplyViewHolder
import com.welrerel.feature.comment.viewholder.TitleViewHolder
import com.welrerel.feature.content.item.ActionItem
import com.welrerel.feature.content.item.AdsBannerItem
import com.welrerel.feature.content.item.ArticleItem
import com.welrerel.feature.content.item.CommentListItem
import com.welrerel.feature.content.item.ContentItem
import com.welrerel.feature.content.item.ContentItemBase
import com.welrerel.feature.content.item.ImageItem
import com.welrerel.feature.content.item.SectionItem
import com.welrerel.feature.content.item.TextItem
import com.welrerel.feature.content.item.TitleItem
import com.welrerel.feature.content.item.VideoItem
import com.welrerel.feature.content.viewholder.AdsHolder
import com.welrerel.feature.content.viewholder.CommentMessageHolder
import com.welrerel.feature.content.viewholder.ContentCaptionHolder
import com.welrerel.feature.content.viewholder.ContentImageHolder
import com.welrerel.feature.content.viewholder.ContentItemHolder
import com.welrerel.feature.content.viewholder.ContentPagerHolder
import com.welrerel.feature.content.viewholder.ContentTextHolder
import com.welrerel.feature.content.viewholder.ContentTitleHolder
import com.welrerel.feature.content.viewholder.ContentVideoHolder
import com.welrerel.feature.content.viewholder.LoadingHolder
import com.welrerel.feature.content.viewholder.VideoViewHolder
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.feature.zonecontenttab.viewholder.ZoneAdsViewHolder
import com.welrerel.feature.zonevideotab.item.VideoItem as ZoneVideoItem
import com.welrerel.item.ProgressItem
import com.welrerel.viewholder.ProgressViewHolder
import java.lang.ref.WeakReference
import com.welrerel.app.theme.singleColorOf

/**
 * The request options, placeholders and Glide manager are stored unchanged and handed to the
 * holder types that take them in createItemViewHolder; the adapter itself loads no images.
 */
class ContentAdapter(
        private val coverRequestOptions: RequestOptions,
        private val publisherRequestOptions: RequestOptions,
        private val avatarRequestOptions: RequestOptions,
        private val videoRequestOptions: RequestOptions,
        private val placeholderImage: Drawable,
        private val placeholderNoImage: Drawable,
        private val glide: RequestManager
) : BaseDiffAdapter(), CommentAdsItem.Listener, AdsBannerItem.AdsBannerListener, NativeAdItem.NativeAdListener2 {
    /**
     * Decorations currently owned by this adapter; empty until initDecorations runs, so attaching
     * before that adds nothing. attach and detach both walk this list, so it must be detached
     * before the reference is replaced.
     */
    private var decorations: List<RecyclerView.ItemDecoration> = emptyList()

    /**
     * Delegates so that view-type numbers are turned into holders in one place only.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * Can be called again, for example on a theme change: the old decorations are removed before
     * the new list is stored, so dividers never stack. With no RecyclerView yet, the add and
     * remove calls do nothing and onAttachedToRecyclerView adds the list later. A null themeConfig
     * still reaches the colour helpers, as a null receiver.
     */
    fun initDecorations(context: Context, themeConfig: ThemeConfig2?) {
        val res = context.resources
        val dividerSmall = res.getDimensionPixelSize(R.dimen.dividerSmall)
        val dividerLarge = res.getDimensionPixelSize(R.dimen.dividerLarge)
        val paddingContentVertical = res.getDimensionPixelSize(R.dimen.contentPaddingVertical)
        val paddingContentVertical2 = res.getDimensionPixelSize(R.dimen.paddingContentVertical2)

        val labelColor = themeConfig?.label.singleColorOf()
        val shadowCenterColor = ShadowStyles.resolveCenterColor(themeConfig?.header)
        val titleColor = themeConfig?.chip.titleColorOf()
        // Must run while decorations still holds the old instances; after reassignment they could
        // no longer be removed from the RecyclerView.
        detachDecorations()
        // Three dividers: a paddingContentVertical2-high gap in the shadow centre colour between
        // text, image and video body items; a thin dividerSmall line in the label colour, inset by
        // contentPaddingVertical on a shadow-coloured background, between article, comment and ad
        // rows; and a dividerLarge bar before section and sort headers and after the last item.
        // The large bar gets a null colour whenever the label and chip title colours are equal.
        decorations = listOf(
                HorizontalDividerDecoration(
                        Divider(
                                height = paddingContentVertical2,
                                paddingLeftRight = null,
                                color = shadowCenterColor,
                                bgColor = null
                        ),
                        reverseLayout = false,
                        callback = TopicDividerFilter(arrayOf(
                                TextItem::class.java,
                                ImageItem::class.java,
                                VideoItem::class.java
                        ))
                ),
                HorizontalDividerDecoration(
                        Divider(
                                height = dividerSmall,
                                paddingLeftRight = paddingContentVertical,
                                color = labelColor,
                                bgColor = shadowCenterColor
                        ),
                        reverseLayout = false,
                        callback = ZoneDividerFilter(arrayOf(
                                ArticleItem::class.java,
                                CommentItem::class.java,
                                NativeAdItem::class.java,
                                CommentAdsItem::class.java,
                                TitleItem::class.java,
                                CommentCountItem::class.java,
                                CommentUserItem::class.java,
                                CommentHeaderItem::class.java
                        ))
                ),
                HorizontalDividerDecoration(
                        Divider(
                                height = dividerLarge,
                                paddingLeftRight = null,
                                color = if (labelColor == titleColor) null else labelColor,
                                bgColor = null
                        ),
                        reverseLayout = false,
                        callback = EndDividerFilter()
                )
        )
        // Adds the freshly built list; a no-op while no RecyclerView is set.
        attachDecorations()
    }

    /**
     * Decorates only when the item's class is one of the given ones and a next item exists. If
     * either item is not a ContentItemBase it always decorates. A hot next item never gets one.
     * When either item is top, it decorates only if the titles differ; otherwise only if they
     * match. Example: a top item titled A followed by one titled B gets a divider; two plain items
     * titled A and B do not.
     */
    class TopicDividerFilter(supportedItem: Array<java.lang.Class<*>?>) : ClassDecorationProvider(supportedItem) {
        override fun shouldDecorate(item: ListItem, secondItem: ListItem?): Boolean {
            return matchesClass(item) && secondItem != null
                    && (if (item !is ContentItemBase || secondItem !is ContentItemBase) true
            else if (secondItem.isHot) false
            else if (item.isTop || secondItem.isTop) item.title != secondItem.title
            else item.title == secondItem.title)
        }
    }

    /**
     * Ad items qualify only once ready or renderable, even though their classes are listed, so a
     * blank ad row gets no divider. Other items qualify by class. The next item must exist and
     * must not be a section, sort, reply, reply-quote, count, user or header row; a comment
     * followed by its reply therefore gets no line.
     */
    class ZoneDividerFilter(supportedItem: Array<java.lang.Class<*>?>) : ClassDecorationProvider(supportedItem) {
        override fun shouldDecorate(item: ListItem, secondItem: ListItem?): Boolean {
            return (when (item) {
                is NativeAdItem -> item.isReady()
                is CommentAdsItem -> item.hasRenderableAds()
                else -> matchesClass(item)
            }) && secondItem != null && secondItem !is SectionItem
                    && secondItem !is CommentSortItem && secondItem !is CommentReplyItem
                    && secondItem !is CommentReplyQuoteItem && secondItem !is CommentCountItem
                    && secondItem !is CommentUserItem && secondItem !is CommentHeaderItem
        }
    }

    /**
     * Ignores the current item's class: it decorates before a SectionItem or CommentSortItem, and
     * after the last item, where nextItem is null.
     */
    class EndDividerFilter : DecorationFilter {
        override fun shouldDecorate(item: ListItem, nextItem: ListItem?): Boolean {
            return nextItem is SectionItem || nextItem is CommentSortItem
                    || nextItem == null
        }
    }

    /**
     * Clears the back reference on every ad item in the current list. onAfterUpdate sets it again
     * on the new list, so items dropped by an update keep no route back to this adapter.
     */
    override fun onBeforeUpdate() {
        diffItems?.forEach {
            when (it) {
                is AdsBannerItem -> it.listener = null
                is NativeAdItem -> it.listener = null
                is CommentAdsItem -> it.setListenerRef(null)
            }
        }
    }

    /**
     * Weak references keep ad items from holding the adapter alive; each kind of ad item stores
     * its listener through its own field or setter.
     */
    override fun onAfterUpdate() {
        diffItems?.forEach {
            when (it) {
                is AdsBannerItem -> it.listener = WeakReference(this)
                is NativeAdItem -> it.listener = WeakReference(this)
                is CommentAdsItem -> it.setListenerRef(WeakReference(this))
            }
        }
    }

    /**
     * Top text, image and video items use 19, 20 and 21, and hot text uses 22. isTop is checked
     * first, so text that is both top and hot gets 19. Ad types encode an index: a banner with
     * index 3 gives 1003, and a comment ad with index 0 or below gives 3000. Each ad index gets
     * its own view type, so RecyclerView does not reuse one ad's holder for another. The ranges in
     * createItemViewHolder hold only while the index or position stays within 0..999. Any other
     * item class throws.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)

        return when (item) {
            is ActionItem -> 0
            is ContentItem -> 1
            is TextItem -> when {
                item.isTop -> 19
                item.isHot -> 22
                else -> 2
            }
            is ImageItem -> if (item.isTop) 20 else 3
            is VideoItem -> if (item.isTop) 21 else 4
            is SectionItem -> 5
            is ArticleItem -> 6
            is ZoneVideoItem -> 7
            is CommentMessageItem -> 8
            is CommentQuoteItem -> 9
            is CommentReplyItem -> 10
            is CommentReplyQuoteItem -> 11
            is CommentSortItem -> 12
            is CommentCountItem -> 13
            is CommentSubTypeItem -> 14
            is ProgressItem -> 15
            is CommentUserItem -> 16
            is CommentHeaderItem -> 17
            is CommentListItem -> 18
            is AdsBannerItem -> 1000 + item.ads.index
            is NativeAdItem -> 2000 + item.position
            is CommentAdsItem -> 3000 + 0.let { if (item.ads.index > 0) item.ads.index else it }
            else -> throw RuntimeException("Not support item $item")
        }
    }

    /**
     * Reverse of getItemViewType. The top variants (19–21) reuse the plain holder classes with
     * quote_ layouts, and hot text (22) uses a media text layout. Ad types are matched by range,
     * so every index within a range gets the same holder class.
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> {
        return when (viewType) {
            0 -> LoadingHolder(parent, R.layout.content_item_loading)
            1 -> ContentItemHolder(parent, R.layout.content_item_header, publisherRequestOptions, glide, subject)
            2 -> ContentTextHolder(parent, R.layout.content_item_text)
            19 -> ContentTextHolder(parent, R.layout.quote_content_item_text)
            22 -> ContentTextHolder(parent, R.layout.content_media_item_text)
            3 -> ContentImageHolder(parent, R.layout.content_item_image, placeholderImage, placeholderNoImage, glide, subject)
            20 -> ContentImageHolder(parent, R.layout.quote_content_item_image, placeholderImage, placeholderNoImage, glide, subject)
            4 -> VideoViewHolder(parent, R.layout.content_item_video, videoRequestOptions, glide, subject)
            21 -> VideoViewHolder(parent, R.layout.quote_content_item_video, videoRequestOptions, glide, subject)
            5 -> ContentTitleHolder(parent, R.layout.content_item_title)
            6 -> ContentCaptionHolder(parent, R.layout.zonecontenttab_item_single_article_small, coverRequestOptions, glide, subject)
            7 -> ContentVideoHolder(parent, R.layout.zonevideotab_item_video_small, videoRequestOptions, glide, subject)
            8 -> CommentViewHolder(parent, R.layout.comment_item_comment, avatarRequestOptions, glide, subject)
            9 -> ReplyViewHolder(parent, R.layout.comment_item_expand_comment, avatarRequestOptions, glide, subject)
            10 -> CommentViewHolder2(parent, R.layout.comment_item_reply, avatarRequestOptions, glide, subject)
            11 -> CommentItemViewHolder(parent, R.layout.comment_item_expand_reply, avatarRequestOptions, glide, subject)
            12 -> TitleViewHolder(parent, R.layout.comment_item_title)
            13 -> CommentTitleViewHolder(parent, R.layout.comment_item_view_more, subject)
            14 -> CommentMessageHolder(parent, R.layout.content_item_nocomment, subject)
            15 -> ProgressViewHolder(parent, R.layout.share_item_loading)
            16 -> ReplyInputViewHolder(parent, R.layout.comment_reply_input_item, avatarRequestOptions, glide, subject)
            17 -> CommentFooterViewHolder(parent, R.layout.comment_item_user_view_more, subject)
            18 -> ContentPagerHolder(parent, R.layout.content_item_topcomments, avatarRequestOptions, glide, subject)
            in 1000 until 2000 -> AdsHolder(parent, R.layout.content_item_ads_content, subject)
            in 2000 until 3000 -> ZoneAdsViewHolder(parent, R.layout.zonecontenttab_item_ads_native_content_small, coverRequestOptions, glide, subject)
            in 3000 until 4000 -> AdsCommentViewHolder(parent, R.layout.comment_item_ads_native_comment, avatarRequestOptions, glide, subject)
            else -> throw RuntimeException("Not support type $viewType")
        }
    }

    /**
     * Adds the current decorations after the base class has handled the attach; nothing is added
     * while the list is still empty.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachDecorations()
    }

    /**
     * Removes decorations before the base class handles the detach, and skips removal once the
     * adapter is released.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (!isReleased) detachDecorations()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Each ad callback redraws every row, which also re-runs the divider filters that depend on ad
     * readiness.
     */
    override fun onHolderAttached(item: AdsBannerItem) {
        notifyDataSetChanged()
    }

    override fun onAdsUpdated(item: NativeAdItem) {
        notifyDataSetChanged()
    }

    override fun onAdsUpdated(item: CommentAdsItem) {
        notifyDataSetChanged()
    }

    /**
     * The safe call makes this a no-op while the adapter has no RecyclerView.
     */
    private fun attachDecorations() {
        decorations.forEach { recyclerView?.addItemDecoration(it) }
    }

    private fun detachDecorations() {
        decorations.forEach { recyclerView?.removeItemDecoration(it) }
    }

    companion object
}
