/*
 * Drives a recycler list that mixes related-video rows, a view-more row, comment and reply rows,
 * sort and count headers, a loading row and native ad comments. getItemViewType turns each item's
 * class into a number from 0 to 12, and createItemViewHolder turns that number back into a holder
 * and layout, so the two tables must change together. Two divider decorations are built in
 * setupDecorations, added when the adapter is attached, and removed before they are rebuilt or
 * when the adapter is detached. Around each diff update, ad items get a weak reference back to
 * this adapter, and any ad change then redraws the whole list.
 */
package com.welrerel.feature.videodetailrelated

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
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.item.ProgressItem
import com.welrerel.viewholder.ProgressViewHolder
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
import com.welrerel.feature.content.viewholder.CommentMessageHolder
import com.welrerel.feature.videodetailrelated.item.TitleItem
import com.welrerel.feature.videodetailrelated.viewholder.VideoItemViewHolder
import com.welrerel.feature.videodetailrelated.viewholder.ViewMoreViewHolder
import com.welrerel.feature.zonevideotab.item.VideoItem
import java.lang.ref.WeakReference
import com.welrerel.app.theme.singleColorOf

/**
 * Cover options go only to video rows. Avatar options go to comment, reply, reply-input and ad
 * rows. The one Glide manager is shared by every holder that loads images.
 */
class VideoDetailRelatedAdapter(
        private val coverRequestOptions: RequestOptions,
        private val avatarRequestOptions: RequestOptions,
        private val glide: RequestManager
) : BaseDiffAdapter(), CommentAdsItem.Listener {

    /**
     * Holds the exact decoration instances now in use, so the same objects can be removed later;
     * the list is empty until setupDecorations runs.
     */
    private var decorations: List<RecyclerView.ItemDecoration> = listOf()

    init {
        setEnabled(true)
    }

    /**
     * Delegates so that every view type produced by getItemViewType goes through the single table
     * in createItemViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * Can be called again, for example after a theme change, because the old set is removed first.
     * A null themeConfig passes null label and header values on to the color helpers.
     */
    fun setupDecorations(context: Context, themeConfig: ThemeConfig2?) {
        val resources = context.resources
        val dividerSmall = resources.getDimensionPixelSize(R.dimen.dividerSmall)
        val dividerLarge = resources.getDimensionPixelSize(R.dimen.dividerLarge)
        val contentPaddingVertical = resources.getDimensionPixelSize(R.dimen.contentPaddingVertical)
        val singleColor = themeConfig?.label.singleColorOf()
        val centerColor = ShadowStyles.resolveCenterColor(themeConfig?.header)
        // Must run before decorations is reassigned: detachDecorations removes only what the field
        // lists, so replacing the field first would leave the old dividers stuck on the recycler.
        detachDecorations()
        // The first divider is small, has vertical padding and is filtered by
        // ReplyFilterDecoration over four item classes. The second is large, has no padding and is
        // filtered by CommentFilterDecoration.
        decorations = listOf(
                HorizontalDividerDecoration(
                        Divider(
                                dividerSmall,
                                contentPaddingVertical,
                                singleColor,
                                centerColor
                        ),
                        true,
                        VideoDetailRelatedAdapter.ReplyFilterDecoration(arrayOf(
                                CommentItem::class.java,
                                CommentAdsItem::class.java,
                                VideoItem::class.java,
                                TitleItem::class.java))),
                HorizontalDividerDecoration(
                        Divider(
                                dividerLarge,
                                null,
                                singleColor,
                                centerColor
                        ),
                        false,
                        VideoDetailRelatedAdapter.CommentFilterDecoration(arrayOf(
                                VideoItem::class.java,
                                TitleItem::class.java,
                                CommentItem::class.java)))
        )
        // If no recycler is attached yet, the safe call does nothing, and onAttachedToRecyclerView
        // adds the dividers later.
        attachDecorations()
    }

    /**
     * The first branch that matches wins, and any other class throws. For example, a
     * CommentSortItem gives 6, which createItemViewHolder turns into a TitleViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is VideoItem -> 0
            is TitleItem -> 1
            is CommentMessageItem -> 2
            is CommentQuoteItem -> 3
            is CommentReplyItem -> 4
            is CommentReplyQuoteItem -> 5
            is CommentSortItem -> 6
            is CommentCountItem -> 7
            is CommentSubTypeItem -> 8
            is ProgressItem -> 9
            is CommentUserItem -> 10
            is CommentHeaderItem -> 11
            is CommentAdsItem -> 12
            else -> throw RuntimeException("Not support item $item")
        }
    }

    /**
     * Each number must match getItemViewType. For example, a CommentSubTypeItem gives 8, which
     * builds a CommentMessageHolder on content_item_nocomment. Types 6 and 9 get no subject, while
     * every other holder receives the adapter's subject.
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> = when (viewType) {
        0 -> VideoItemViewHolder(parent, R.layout.videodetail_related_item_layout, coverRequestOptions, glide, subject)
        1 -> ViewMoreViewHolder(parent, R.layout.videodetail_related_viewmore, subject)
        2 -> CommentViewHolder(parent, R.layout.comment_item_comment, avatarRequestOptions, glide, subject)
        3 -> ReplyViewHolder(parent, R.layout.comment_item_expand_comment, avatarRequestOptions, glide, subject)
        4 -> CommentViewHolder2(parent, R.layout.comment_item_reply, avatarRequestOptions, glide, subject)
        5 -> CommentItemViewHolder(parent, R.layout.comment_item_expand_reply, avatarRequestOptions, glide, subject)
        6 -> TitleViewHolder(parent, R.layout.comment_item_title)
        7 -> CommentTitleViewHolder(parent, R.layout.comment_item_view_more, subject)
        8 -> CommentMessageHolder(parent, R.layout.content_item_nocomment, subject)
        9 -> ProgressViewHolder(parent, R.layout.share_item_loading)
        10 -> ReplyInputViewHolder(parent, R.layout.comment_reply_input_item, avatarRequestOptions, glide, subject)
        11 -> CommentFooterViewHolder(parent, R.layout.comment_item_user_view_more, subject)
        12 -> AdsCommentViewHolder(parent, R.layout.comment_item_ads_native_comment, avatarRequestOptions, glide, subject)
        else -> throw RuntimeException("Not support type $viewType")
    }

    /**
     * Runs after the base attach. If setupDecorations has not run yet, the list is empty and
     * nothing is added.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachDecorations()
    }

    /**
     * Removes the dividers only while not released, and does so before the base detach runs.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (!isReleased) detachDecorations()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Any change to one ad redraws every row through notifyDataSetChanged rather than just that
     * ad's position.
     */
    override fun onAdsUpdated(item: CommentAdsItem) {
        notifyDataSetChanged()
    }

    /**
     * Clears the listener on each ad in the current list before it is replaced, so outgoing ads no
     * longer call onAdsUpdated.
     */
    override fun onBeforeUpdate() {
        diffItems?.forEach {
            if (it is CommentAdsItem) {
                it.setListenerRef(null)
            }
        }
    }

    /**
     * Registers a weak reference on each ad in the new list, so ads can notify this adapter
     * without keeping it reachable.
     */
    override fun onAfterUpdate() {
        diffItems?.forEach {
            if (it is CommentAdsItem) {
                it.setListenerRef(WeakReference(this))
            }
        }
    }

    /**
     * Does nothing while recyclerView is null.
     */
    private fun attachDecorations() {
        decorations.forEach { recyclerView?.addItemDecoration(it) }
    }

    /**
     * Does nothing while recyclerView is null.
     */
    private fun detachDecorations() {
        decorations.forEach { recyclerView?.removeItemDecoration(it) }
    }

    companion object {
    }

    // Divides matching items unless they are last or followed by a sort item.
    class ReplyFilterDecoration(classes: Array<Class<*>>) : ClassDecorationProvider(classes) {
        /**
         * For example, a VideoItem followed by a TitleItem is divided, a VideoItem followed by a
         * CommentSortItem is not, and a CommentItem in the last row is not.
         */
        override fun matches(item: ListItem, next: ListItem?): Boolean {
            return matches(item) && next != null && next !is CommentSortItem
        }
    }

    // Divides before a sort item, or after the last item unless it is a sub type item.
    class CommentFilterDecoration(classes: Array<Class<*>>) : ClassDecorationProvider(classes) {
        /**
         * The result depends only on item and next. For example, any item followed by a
         * CommentSortItem matches, a final CommentItem matches, and a final CommentSubTypeItem
         * does not.
         */
        override fun matches(item: ListItem, next: ListItem?): Boolean {
            return next is CommentSortItem || (item !is CommentSubTypeItem && next == null)
        }
    }
}
