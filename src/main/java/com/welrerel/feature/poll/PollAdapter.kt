/*
 * Feeds a RecyclerView with poll, ad and comment rows. getItemViewType turns each item's class
 * into an integer, and createItemViewHolder turns that integer back into a holder and layout, so
 * the two tables must stay in step. Divider decorations are built in updateDecorations from
 * dimensions and theme colors and kept in itemDecorations. They are added to the RecyclerView on
 * attach and removed on detach or before being replaced. Ad items in diffItems lose their listener
 * in onBeforeUpdate and get a weak reference to the adapter in onAfterUpdate, and the adapter's
 * onAdsUpdated redraws the whole list.
 */
package com.welrerel.feature.poll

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
import com.welrerel.app.theme.backgroundColorOf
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
import com.welrerel.feature.comment.viewholder.ReplyInputViewHolder
import com.welrerel.feature.comment.viewholder.ReplyViewHolder
import com.welrerel.feature.comment.viewholder.TitleViewHolder
import com.welrerel.feature.content.item.ActionItem
import com.welrerel.feature.content.viewholder.CommentMessageHolder
import com.welrerel.feature.content.viewholder.LoadingHolder
import com.welrerel.feature.poll.ads.PollAdItem
import com.welrerel.feature.poll.holder.PollAdsViewHolder
import com.welrerel.feature.zonecontenttab.item.PollCoversItem
import com.welrerel.feature.zonecontenttab.item.PollItem
import com.welrerel.feature.zonecontenttab.viewholder.MultiPollViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.PollSingleViewHolder
import java.lang.ref.WeakReference

/**
 * The three RequestOptions go to holders by role: avatar options to the comment, reply, poll and
 * ad holders, publisher options only to the article header holder, and cover options only to the
 * single poll holder. glide is passed along with them.
 */
class PollAdapter(
        private val avatarRequestOptions: RequestOptions,
        private val publisherRequestOptions: RequestOptions,
        private val coverRequestOptions: RequestOptions,
        private val glide: RequestManager
) : BaseDiffAdapter(), CommentAdsItem.Listener, PollAdItem.AdItemListener {

    /**
     * Decorations this adapter currently owns on the RecyclerView. The list is empty until
     * updateDecorations runs, so attaching before then adds nothing.
     */
    private var itemDecorations: List<RecyclerView.ItemDecoration> = emptyList()

    init {
        setEnabled(true)
    }

    /**
     * Maps each item to the number createItemViewHolder switches on. The first matching is-check
     * wins, so a class that matches two branches takes the earlier number. An unknown item class
     * throws instead of falling back.
     */
    override fun getItemViewType(position: Int): Int {

        val item = getItem(position)
        return when (item) {
            is ActionItem -> 0
            is ProgressItem -> 1
            is CommentSubTypeItem -> 2
            is CommentMessageItem -> 3
            is CommentQuoteItem -> 4
            is CommentReplyItem -> 5
            is CommentReplyQuoteItem -> 6
            is CommentCountItem -> 7
            is CommentSortItem -> 8
            is CommentContentItem -> 9
            is CommentUserItem -> 10
            is CommentHeaderItem -> 11
            is PollCoversItem -> 12
            is PollItem -> 13
            is PollAdItem -> 14
            is CommentAdsItem -> {
                // each ad slot gets its own view type, offset by 1000
                val index = item.ads.index.let { if (it > 0) it else 0 }
                // Negative indexes clamp to 0, so index 3 gives 1003 and index -2 gives 1000.
                // createItemViewHolder only accepts 1000 to 1999, which covers ad indexes 0 to
                // 999.
                1000 + index
            }
            else -> throw RuntimeException("Not support item $item")
        }
    }

    /**
     * Inverse of getItemViewType: each number picks one holder class and layout. The inherited
     * subject goes to every holder except the two loading holders and TitleViewHolder.
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> {
        return when (viewType) {
            0 -> LoadingHolder(parent, R.layout.content_item_loading)
            1 -> ProgressViewHolder(parent, R.layout.share_item_loading)
            2 -> CommentMessageHolder(parent, R.layout.content_item_nocomment, subject)
            3 -> CommentViewHolder(parent, R.layout.comment_item_comment, avatarRequestOptions, glide, subject)
            4 -> ReplyViewHolder(parent, R.layout.comment_item_expand_comment, avatarRequestOptions, glide, subject)
            5 -> CommentViewHolder2(parent, R.layout.comment_item_reply, avatarRequestOptions, glide, subject)
            6 -> CommentItemViewHolder(parent, R.layout.comment_item_expand_reply, avatarRequestOptions, glide, subject)
            7 -> CommentTitleViewHolder(parent, R.layout.comment_item_view_more, subject)
            8 -> TitleViewHolder(parent, R.layout.comment_item_title)
            9 -> ArticleInfoViewHolder(parent, R.layout.comment_item_header, publisherRequestOptions, glide, subject, true)
            10 -> ReplyInputViewHolder(parent, R.layout.comment_reply_input_item, avatarRequestOptions, glide, subject)
            11 -> CommentFooterViewHolder(parent, R.layout.comment_item_user_view_more, subject)
            12 -> PollSingleViewHolder(parent, R.layout.zonecontenttab_item_poll_single_small, coverRequestOptions, avatarRequestOptions, glide, subject)
            13 -> MultiPollViewHolder(parent, R.layout.zonecontenttab_item_poll_multi_small, avatarRequestOptions, glide, subject)
            14 -> PollAdsViewHolder(parent, R.layout.poll_item_ads_native_bottom, avatarRequestOptions, glide, subject)
            in 1000..1999 -> AdsCommentViewHolder(parent, R.layout.comment_item_ads_native_comment, avatarRequestOptions, glide, subject)
            else -> throw RuntimeException("Not support type $viewType")
        }
    }

    /**
     * Delegates to createItemViewHolder, so an unsupported view type throws a RuntimeException
     * here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // super runs first, and then decorations are added through the inherited recyclerView. If
        // that is null, the safe call adds nothing.
        super.onAttachedToRecyclerView(recyclerView)
        attachDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Decorations are removed only while the adapter is not released, and this happens before
        // super runs.
        if (!isReleased) detachDecorations()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Rebuilds both dividers from dimension resources and theme colors. A null themeConfig passes
     * null into the color helpers through the safe calls.
     */
    fun updateDecorations(context: Context, themeConfig: ThemeConfig2?) {
        val res = context.resources
        val smallDividerSize = res.getDimensionPixelSize(R.dimen.dividerSmall)
        val largeDividerSize = res.getDimensionPixelSize(R.dimen.dividerLarge)
        val contentPaddingVertical = res.getDimensionPixelSize(R.dimen.contentPaddingVertical)
        val lineColor = themeConfig?.label.singleColorOf()
        val bgColor = themeConfig?.background.backgroundColorOf()
        val titleColor = themeConfig?.chip.titleColorOf()
        // The old decorations must come off the RecyclerView before the list is replaced, because
        // afterwards no reference to them is left to remove them with.
        detachDecorations()
        // The first decoration draws a small divider on comment, ad, count, user and header rows,
        // as PollCommentDecoration allows. The second draws a large divider on CommentSortItem
        // rows. Its line color is used only when it differs from the chip title color; otherwise
        // the color is null.
        itemDecorations = listOf(
                HorizontalDividerDecoration(
                        Divider(smallDividerSize, contentPaddingVertical, lineColor, bgColor),
                        false,
                        PollCommentDecoration(
                                CommentItem::class.java,
                                CommentAdsItem::class.java,
                                CommentCountItem::class.java,
                                CommentUserItem::class.java,
                                CommentHeaderItem::class.java)),
                HorizontalDividerDecoration(
                        Divider(largeDividerSize, null, lineColor.takeIf { it != titleColor }, null),
                        true,
                        ClassDecorationProvider(CommentSortItem::class.java))
        )
        // Puts the new list on the RecyclerView at once if one is attached.
        attachDecorations()
    }


    /**
     * Adds every owned decoration; does nothing when recyclerView is null.
     */
    private fun attachDecorations() {
        itemDecorations.forEach { recyclerView?.addItemDecoration(it) }
    }

    /**
     * Removes exactly the decorations in the current list, so it must run before itemDecorations
     * is reassigned.
     */
    private fun detachDecorations() {
        itemDecorations.forEach { recyclerView?.removeItemDecoration(it) }
    }

    /**
     * Clears the listener on every CommentAdsItem and PollAdItem in diffItems. A null diffItems
     * skips the loop.
     */
    override fun onBeforeUpdate() {
        diffItems?.forEach {
            when (it) {
                is CommentAdsItem -> {
                    it.setListenerRef(null)
                }
                is PollAdItem -> {
                    it.listener = null
                }
            }
        }
    }

    /**
     * Gives every ad item in diffItems a WeakReference to this adapter. The items therefore hold
     * no strong reference that would keep the adapter alive.
     */
    override fun onAfterUpdate() {
        diffItems?.forEach {
            when (it) {
                is CommentAdsItem -> {
                    it.setListenerRef(WeakReference(this))
                }
                is PollAdItem -> {
                    it.listener = WeakReference(this)
                }
            }
        }
    }

    /**
     * Rebinds every row rather than one, since no position is looked up for the item.
     */
    override fun onAdsUpdated(item: CommentAdsItem) {
        notifyDataSetChanged()
    }

    /**
     * Same full redraw as the comment ad overload, for poll ads.
     */
    override fun onAdsUpdated(item: PollAdItem) {
        notifyDataSetChanged()
    }

    /**
     * Decorates a row when it qualifies and the next row exists and is not a sort, reply, reply
     * quote, count, user or header row.
     */
    class PollCommentDecoration(vararg cs: Class<out ListItem>) : ClassDecorationProvider(*cs) {
        override fun shouldDecorate(item: ListItem, nextItem: ListItem?): Boolean {
            // An ad item qualifies only if hasRenderableAds() is true; every other item goes
            // through matches. For example, a matching CommentItem followed by a CommentReplyItem
            // gets no divider, and the last row never gets one because nextItem is null.
            return (if (item is CommentAdsItem) item.hasRenderableAds() else matches(item)) && when (nextItem) {
                null,
                is CommentSortItem,
                is CommentReplyItem,
                is CommentReplyQuoteItem,
                is CommentCountItem,
                is CommentUserItem,
                is CommentHeaderItem -> false
                else -> true
            }
        }
    }

    companion object
}
