/*
 * Shows the comment list in a RecyclerView: getItemViewType maps each ListItem subclass to a view
 * type, and onCreateViewHolder maps each type to a holder and layout. Most holders share the
 * adapter's subject, which events() returns, so their events reach one stream. updateDecorations
 * rebuilds the dividers from the theme into itemDecorations, which are added on attach and removed
 * on rebuild or detach. Around each list update, ad items lose their listener and then receive a
 * weak reference to this adapter, through which onAdsUpdated redraws the list.
 */
package com.welrerel.feature.comment

import android.content.Context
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
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.ShadowStyles.resolveCenterColor
import com.welrerel.app.theme.singleColorOf
import com.welrerel.app.theme.titleColorOf
import com.welrerel.item.ProgressItem
import com.welrerel.viewholder.ProgressViewHolder
import com.welrerel.feature.comment.item.CommentAdsItem
import com.welrerel.feature.comment.item.CommentContentItem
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
import com.welrerel.feature.comment.viewholder.ArticleInfoViewHolder
import com.welrerel.feature.comment.viewholder.CommentFooterViewHolder
import com.welrerel.feature.comment.viewholder.CommentItemViewHolder
import com.welrerel.feature.comment.viewholder.CommentTitleViewHolder
import com.welrerel.feature.comment.viewholder.CommentViewHolder
import com.welrerel.feature.comment.viewholder.CommentViewHolder2
import com.welrerel.feature.comment.viewholder.LoadingViewHolder
import com.welrerel.feature.comment.viewholder.ReplyInputViewHolder
import com.welrerel.feature.comment.viewholder.ReplyViewHolder
import com.welrerel.feature.comment.viewholder.TitleViewHolder
import java.lang.ref.WeakReference

class CommentAdapter(
        private val avatarRequestOptions: RequestOptions,
        private val publisherRequestOptions: RequestOptions,
        private val glide: RequestManager
) : BaseDiffAdapter(), CommentAdsItem.Listener {
    /**
     * Dividers currently in use; empty until updateDecorations runs, so an attach before any theme
     * is set adds nothing.
     */
    private var itemDecorations: List<RecyclerView.ItemDecoration> = emptyList()

    init {
        setEnabled(true)
    }

    /**
     * Every type returned here needs a matching branch in onCreateViewHolder, or holder creation
     * throws.
     */
    override fun getItemViewType(position: Int): Int {
        // For ads, index 3 gives type 1003, and any index of 0 or below gives 1000; an index of
        // 1000 or more yields 2000 or more, which onCreateViewHolder does not accept and throws
        // on.
        return when (val item = getItem(position)) {
            is ProgressItem -> 0
            is CommentSubTypeItem -> when (item.subType) {
                CommentScreen.SubType.VIDEOV2,
                CommentScreen.SubType.VIDEOV2SQUARE -> 11
                else -> 1
            }
            is CommentMessageItem -> 2
            is CommentQuoteItem -> 3
            is CommentReplyItem -> 4
            is CommentReplyQuoteItem -> 5
            is CommentCountItem -> 6
            is CommentSortItem -> 7
            is CommentContentItem -> 8
            is CommentUserItem -> 9
            is CommentHeaderItem -> 10
            // ads view types start at 1000, offset by the ad's index
            is CommentAdsItem -> 1000 + if (item.ads.index > 0) item.ads.index else 0
            else -> throw RuntimeException("Not support item $item")
        }
    }

    /**
     * Every type from 1000 to 1999 builds the same ad holder, so distinct types only keep ads
     * apart in RecyclerView's per-type recycling. Avatar options go to the comment, reply,
     * reply-input and ad holders, and publisher options go only to the article header.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> = when (viewType) {
        0 -> ProgressViewHolder(parent, R.layout.share_item_loading)
        1 -> LoadingViewHolder(parent, R.layout.share_item_empty, subject)
        11 -> LoadingViewHolder(parent, R.layout.item_empty_comment_videov2, subject)
        2 -> CommentViewHolder(parent, R.layout.comment_item_comment, avatarRequestOptions, glide, subject)
        3 -> ReplyViewHolder(parent, R.layout.comment_item_expand_comment, avatarRequestOptions, glide, subject)
        4 -> CommentViewHolder2(parent, R.layout.comment_item_reply, avatarRequestOptions, glide, subject)
        5 -> CommentItemViewHolder(parent, R.layout.comment_item_expand_reply, avatarRequestOptions, glide, subject)
        6 -> CommentTitleViewHolder(parent, R.layout.comment_item_view_more, subject)
        7 -> TitleViewHolder(parent, R.layout.comment_item_title)
        8 -> ArticleInfoViewHolder(parent, R.layout.comment_item_header, publisherRequestOptions, glide, subject, false)
        9 -> ReplyInputViewHolder(parent, R.layout.comment_reply_input_item, avatarRequestOptions, glide, subject)
        10 -> CommentFooterViewHolder(parent, R.layout.comment_item_user_view_more, subject)
        in 1000 until 2000 -> AdsCommentViewHolder(parent, R.layout.comment_item_ads_native_comment, avatarRequestOptions, glide, subject)
        else -> throw RuntimeException("Not support type $viewType")
    }

    /**
     * Decorations are added after the base attach; addDecorations calls through the nullable
     * recyclerView, so with none set nothing is added.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        addDecorations()
    }

    /**
     * Decorations come off before the base detach, and a released adapter skips this step.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (!isReleased) removeDecorations()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Clears each ad item's listener in diffItems before the update, and onAfterUpdate sets it
     * again afterwards; a null diffItems does nothing.
     */
    override fun onBeforeUpdate() {
        diffItems?.forEach { item ->
            if (item is CommentAdsItem) {
                item.setListenerRef(null)
            }
        }
    }

    /**
     * The WeakReference lets ad items call back without keeping this adapter from being garbage
     * collected.
     */
    override fun onAfterUpdate() {
        diffItems?.forEach { item ->
            if (item is CommentAdsItem) {
                item.setListenerRef(WeakReference(this))
            }
        }
    }

    /**
     * Rebinds every row, not only the ad's position.
     */
    override fun onAdsUpdated(item: CommentAdsItem) {
        notifyDataSetChanged()
    }

    private fun addDecorations() {
        itemDecorations.forEach { recyclerView?.addItemDecoration(it) }
    }

    /**
     * Must run while itemDecorations still holds the old list, or those decorations stay on the
     * recycler with no reference left to remove them.
     */
    private fun removeDecorations() {
        itemDecorations.forEach { recyclerView?.removeItemDecoration(it) }
    }

    /**
     * Builds two dividers: a thin one between comment entries and a thick one under the sort row.
     */
    // The comment list screen's names for the list's events, items, theme and release.
    fun events() = subject
    fun setItems(items: List<ListItem>) = submitList(items)
    /**
     * The theme is used here only to rebuild the dividers.
     */
    fun setTheme(context: Context, themeConfig: ThemeConfig2?) = updateDecorations(context, themeConfig)
    fun dispose() = release()

    /**
     * Reads sizes from resources and colors from the theme, takes the current dividers off, then
     * swaps in and adds the new pair, so repeated calls replace rather than stack dividers. A null
     * themeConfig passes null to each color lookup.
     */
    fun updateDecorations(context: Context, themeConfig: ThemeConfig2?) {
        val resources = context.resources

        val dividerSmall = resources.getDimensionPixelSize(R.dimen.dividerSmall)
        val dividerLarge = resources.getDimensionPixelSize(R.dimen.dividerLarge)
        val contentPaddingVertical = resources.getDimensionPixelSize(R.dimen.contentPaddingVertical)

        val labelColor = themeConfig?.label.singleColorOf()
        val centerColor = resolveCenterColor(themeConfig?.header)

        val chipColor = themeConfig?.chip.titleColorOf()

        // The thick divider, matched on CommentSortItem with reverseLayout set, gets no color when
        // labelColor equals chipColor.
        removeDecorations()
        itemDecorations = listOf(
                HorizontalDividerDecoration(
                        divider = Divider(
                                height = dividerSmall,
                                paddingLeftRight = contentPaddingVertical,
                                color = labelColor,
                                bgColor = centerColor
                        ),
                        reverseLayout = false,
                        callback = CommentDecorationFilter(
                                CommentItem::class.java,
                                CommentAdsItem::class.java,
                                CommentCountItem::class.java,
                                CommentUserItem::class.java,
                                CommentHeaderItem::class.java
                        )
                ),
                HorizontalDividerDecoration(
                        divider = Divider(
                                height = dividerLarge,
                                paddingLeftRight = null,
                                color = if (labelColor == chipColor) null else labelColor,
                                bgColor = null
                        ),
                        reverseLayout = true,
                        callback = ClassDecorationProvider(CommentSortItem::class.java)
                )
        )
        // With no recycler attached this adds nothing; onAttachedToRecyclerView adds the pair
        // later.
        addDecorations()
    }

    // Decorates matching items only when they follow another plain comment entry.
    class CommentDecorationFilter(
            vararg classes: Class<*>
    ) : ClassDecorationProvider(*classes) {
        /**
         * An ad item qualifies only with renderable ads, and any other item only through
         * matchesClass. The previous row must exist and be none of the sort, reply, reply-quote,
         * count, user or header items. For example, the first row is never decorated, and neither
         * is a row right after a CommentReplyItem.
         */
        override fun shouldDecorate(item: ListItem, previousItem: ListItem?): Boolean {
            return (if (item is CommentAdsItem) {
                item.hasRenderableAds()
            } else {
                matchesClass(item)
            }) && (previousItem != null && previousItem !is CommentSortItem && previousItem !is CommentReplyItem && previousItem !is CommentReplyQuoteItem && previousItem !is CommentCountItem && previousItem !is CommentUserItem && previousItem !is CommentHeaderItem)
        }
    }

    companion object
}
