/*
 * Shows one comment row with avatar, highlight frame, message, like label, like count, reply
 * action and option icon, all themed from item.extra through CommentStyles. Taps on the row, on
 * the like label or count, and on reply publish a CommentTextEvent, CommentIdFlagEvent or
 * CommentReplyEvent on the shared subject. Each event is built from the currently bound item, and
 * nothing is sent before the first bind. setItem compares every shown value with the previous item
 * and updates only the views whose value changed, then stores the new item last.
 */
package com.welrerel.feature.comment.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import binding.bindView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.CommentStyles
import com.welrerel.feature.comment.event.CommentIdFlagEvent
import com.welrerel.feature.comment.event.CommentReplyEvent
import com.welrerel.feature.comment.event.CommentTextEvent
import com.welrerel.feature.comment.item.CommentReplyQuoteItem
import com.zalo.news.R
import io.reactivex.subjects.Subject

class CommentItemViewHolder(parent: ViewGroup,
                            layoutId: Int,
                            private val avatarOptions: RequestOptions,
                            private val glide: RequestManager,
                            private val eventSubject: Subject<Any>) : ItemViewHolder<CommentReplyQuoteItem>(parent, layoutId) {

    private val avatarView: ImageView by bindView(R.id.comment_iv_avatar)
    private val frameView: ImageView by bindView(R.id.comment_iv_frame)
    private val messageView: TextView by bindView(R.id.comment_tv_msg)
    private val replyView: TextView by bindView(R.id.comment_tv_reply)
    private val likeView: TextView by bindView(R.id.comment_tv_like)
    private val likeCountView: TextView by bindView(R.id.comment_tv_like_count)
    private val optionView: ImageView by bindView(R.id.comment_iv_option)

    init {
        itemView.setOnClickListener { onItemClick() }
        likeView.setOnClickListener { onLikeClick() }
        // The like label and the count both toggle the like.
        likeCountView.setOnClickListener { onLikeClick() }
        replyView.setOnClickListener { onReplyClick() }
    }

    /**
     * This sends the comment, the commentId of repliedComment and the expanded flag of the bound
     * item.
     */
    private fun sendOptionEvent() {
        item?.let {
            eventSubject.onNext(CommentTextEvent(
                    it.comment,
                    it.repliedComment.commentId,
                    it.expanded))
        }
    }

    /**
     * The flag is the inverse of the current like state. A liked comment sends false, and an
     * unliked one sends true.
     */
    private fun sendLikeEvent() {
        item?.let {
            eventSubject.onNext(CommentIdFlagEvent(
                    it.comment.commentId,
                    !it.comment.like))
        }
    }

    private fun sendReplyEvent() {
        item?.let {
            // The second argument is a mention to prefill, with a trailing space. For a userName
            // of An it is "@An ".
            eventSubject.onNext(CommentReplyEvent(it.repliedComment, "@${it.comment.userName} ", it.comment))
        }
    }


    private fun onItemClick() {
        sendOptionEvent()
    }

    private fun onLikeClick() {
        sendLikeEvent()
    }

    private fun onReplyClick() {
        sendReplyEvent()
    }

    override fun setItem(item: CommentReplyQuoteItem) {
        val oldItem = this.item
        val itemComment = item.comment
        val theme = item.extra
        // The avatar request is issued only when the URL changes, so rebinding the same comment
        // does not reload it.
        if (oldItem == null || oldItem.comment.userAvatar != itemComment.userAvatar) {
            glide.load(itemComment.userAvatar)
                    .apply(avatarOptions)
                    .into(avatarView)
        }
        if (oldItem == null || oldItem.highlighted != item.highlighted) {
            frameView.visibility = if (item.highlighted) View.VISIBLE else View.GONE
        }
        if (oldItem == null || oldItem.message != item.message) {
            // SPANNABLE stores the message as a Spannable, so any spans it carries are kept.
            messageView.setText(item.message, TextView.BufferType.SPANNABLE)
        }
        if (oldItem == null || oldItem.comment.like != itemComment.like) {
            // A liked comment shows the unlike label, and an unliked one shows the like label.
            likeView.setText(if (item.comment.like) com.welrerel.R.string.lbUnlikeComment else com.welrerel.R.string.lbLikeComment)
        }
        if (oldItem == null || oldItem.expanded != item.expanded) {
            replyView.visibility = if (item.expanded) View.VISIBLE else View.GONE
        }
        // Both likeCount and like feed the shown number, so a change to either recomputes it.
        if (oldItem == null
                || oldItem.comment.likeCount != itemComment.likeCount
                || oldItem.comment.like != itemComment.like) {
            // The user's own like is counted on top of the stored like count
            val likeCount = itemComment.likeCount + if (itemComment.like) 1 else 0
            // For example, likeCount 4 with like true shows 5. Zero with like false hides the
            // count.
            if (likeCount > 0) {
                likeCountView.visibility = View.VISIBLE
                likeCountView.text = likeCount.toString()
            } else {
                likeCountView.visibility = View.GONE
            }
        }
        if (oldItem == null
                || CommentStyles.resolveHighlightColor(oldItem.extra) != CommentStyles.resolveHighlightColor(theme)) {
            itemView.setBackgroundColor(CommentStyles.resolveHighlightColor(theme))
        }
        if (oldItem == null
                || CommentStyles.resolveIconColor(oldItem.extra) != CommentStyles.resolveIconColor(theme)) {
            messageView.setTextColor(CommentStyles.resolveIconColor(theme))
        }
        if (oldItem == null
                || CommentStyles.resolveTextColor(oldItem.extra) != CommentStyles.resolveTextColor(theme)) {
            replyView.setTextColor(CommentStyles.resolveTextColor(theme))
            likeView.setTextColor(CommentStyles.resolveTextColor(theme))
            likeCountView.setTextColor(CommentStyles.resolveTextColor(theme))
        }
        // The like icon is rebuilt from the theme only when the tint changes. The option icon is
        // tinted with the same color.
        if (oldItem == null
                || CommentStyles.resolveTintColor(oldItem.extra) !=
                CommentStyles.resolveTintColor(theme)) {
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(
                    CommentStyles.createLikeIcon(theme, itemView.context), null, null, null
            )
            optionView.setColorFilter(CommentStyles.resolveTintColor(theme))
        }
        // This must stay last, because the comparisons above read the previous item from
        // this.item.
        super.setItem(item)
    }
}
