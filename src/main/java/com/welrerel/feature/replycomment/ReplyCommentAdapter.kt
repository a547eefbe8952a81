/*
 * Diff-based list adapter for the reply-comment screen: it maps each list item class to a numeric
 * view type and builds the matching view holder. Image holders get the shared Glide manager and
 * request options, and most holders get the base class's event subject. The adapter also owns a
 * horizontal divider decoration that is rebuilt for each theme and kept in step with the
 * RecyclerView. The decoration is removed before a rebuild or on detach, and added after a rebuild
 * or on attach.
 */
package com.welrerel.feature.replycomment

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
import com.welrerel.app.theme.titleColorOf
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.item.CommentItem
import com.welrerel.item.ProgressItem
import com.welrerel.viewholder.MessageViewHolder
import com.welrerel.viewholder.ProgressViewHolder
import com.welrerel.feature.comment.viewholder.ArticleInfoViewHolder
import com.welrerel.feature.comment.viewholder.CommentItemViewHolder
import com.welrerel.feature.comment.viewholder.CommentViewHolder2
import com.welrerel.feature.comment.viewholder.TitleViewHolder
import com.welrerel.feature.comment.item.CommentContentItem
import com.welrerel.feature.comment.item.CommentReplyItem
import com.welrerel.feature.comment.item.CommentReplyQuoteItem
import com.welrerel.feature.comment.item.CommentSortItem
import com.welrerel.feature.replycomment.adapter.ReplyCommentViewHolder
import com.welrerel.feature.replycomment.adapter.ViewMoreViewHolder
import com.welrerel.feature.replycomment.item.CommentMessageItem
import com.welrerel.feature.replycomment.item.ContentItem
import com.welrerel.app.theme.singleColorOf

class ReplyCommentAdapter(
    private val _AvatarRequestOptions: RequestOptions,
    private val _PublisherRequestOptions: RequestOptions,
    private val _Glide: RequestManager
    ) : BaseDiffAdapter() {

    /**
     * Current divider decorations; empty until updateDecorations first runs, so attaching before
     * any theme adds nothing.
     */
    private var decorations = emptyList<RecyclerView.ItemDecoration>()

    init {
        setEnabled(true)
    }

    /**
     * Every view holder comes from createItemViewHolder, so its type numbers must stay in step
     * with getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * Replaces the divider decoration for a new theme. The old decorations are removed before the
     * list is swapped, because nothing refers to them afterwards to remove them.
     */
    // The reply screen's names for the list's events, items and theme.
    fun events() = subject
    fun updateItems(items: List<ListItem>) = submitList(items)
    /**
     * Applying a theme only rebuilds the divider decoration.
     */
    fun applyTheme(context: Context, theme: ThemeConfig2?) = updateDecorations(context, theme)

    fun updateDecorations(context: Context, theme: ThemeConfig2?) {
        // Divider thickness comes from the large divider dimension, and its color from the theme's
        // label, compared with the chip's title color below.
        val dividerSize = context.resources.getDimensionPixelSize(R.dimen.dividerLarge)
        val color = theme?.label.singleColorOf()
        val titleColorRes = (theme?.chip).titleColorOf()
        val titleColor = titleColorRes
        // Order matters: detach, replace, then attach, so the view never holds both the old and
        // the new dividers.
        detachDecorations()
        // The divider gets no color when it would match the title color
        decorations =
            listOf(HorizontalDividerDecoration(divider = Divider(dividerSize, null, if (color == titleColor) {
                null
            } else {
                color
            }, null),
                reverseLayout = true,
                callback = ClassDecorationProvider(CommentSortItem::class.java)))
        // While the adapter is not attached this adds nothing, and onAttachedToRecyclerView adds
        // the list later.
        attachDecorations()
    }

    /**
     * Each number must match a branch in createItemViewHolder; for example a CommentReplyItem
     * gives 3, which builds a CommentViewHolder2. Branches are tried in order, so an item matching
     * several types takes the first, and anything else throws.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is ProgressItem -> 0
            is CommentItem -> 1
            is CommentMessageItem -> 2
            is CommentReplyItem -> 3
            is CommentReplyQuoteItem -> 4
            is ContentItem -> 5
            is CommentContentItem -> 6
            is CommentSortItem -> 7
            else -> throw RuntimeException("Not support item " + getItem(position))
        }
    }

    /**
     * Holders for types 0 and 7 get no event subject, and the rest publish to the shared subject.
     * Avatar options go to the three comment holders and publisher options to the article header.
     */
    fun createItemViewHolder(parent: ViewGroup, type: Int): ItemViewHolder<out ListItem> {
        val holder: ItemViewHolder<out ListItem> = when (type) {
            0 -> ProgressViewHolder(parent, R.layout.share_item_loading)
            1 -> MessageViewHolder(parent, R.layout.share_item_empty, subject)
            2 -> ReplyCommentViewHolder(parent, R.layout.comment_item_replied_comment, _AvatarRequestOptions, _Glide, subject)
            3 -> CommentViewHolder2(parent, R.layout.comment_item_reply, _AvatarRequestOptions, _Glide, subject)
            4 -> CommentItemViewHolder(parent, R.layout.comment_item_expand_reply, _AvatarRequestOptions, _Glide, subject)
            5 -> ViewMoreViewHolder(parent, R.layout.comment_item_view_more, subject)
            6 -> ArticleInfoViewHolder(parent, R.layout.comment_item_header, _PublisherRequestOptions, _Glide, subject, false)
            7 -> TitleViewHolder(parent, R.layout.comment_item_title)
            else -> throw RuntimeException("Not support type " + type)
        }
        return holder
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (!isReleased) {
            detachDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Does nothing while recyclerView is null, which is why attachment repeats the call.
     */
    private fun attachDecorations() {
        decorations.forEach {
            recyclerView?.addItemDecoration(it)
        }
    }

    /**
     * Likewise a no-op without a RecyclerView.
     */
    private fun detachDecorations() {
        decorations.forEach {
            recyclerView?.removeItemDecoration(it)
        }
    }

}
