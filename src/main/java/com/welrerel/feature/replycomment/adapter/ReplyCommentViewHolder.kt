/*
 * Binds one comment row to a CommentMessageItem and turns taps on the row, the like controls and
 * the reply label into events pushed to a shared RxJava subject. setItem compares the incoming
 * item with the one still held from the last bind, and touches a view only when the value it reads
 * has changed or when nothing was bound before. Colours come from CommentStyles keyed on the
 * item's action, so a change of action restyles the row. The base setItem runs last, so the old
 * item stays readable during every comparison.
 */
package com.welrerel.feature.replycomment.adapter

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
import com.welrerel.feature.replycomment.item.CommentMessageItem
import com.zalo.news.R
import io.reactivex.subjects.Subject

/**
 * The Glide manager and avatar options are passed in, so every row the adapter builds shares them,
 * and all events go to the one subject it supplies.
 */
class ReplyCommentViewHolder(
        parent: ViewGroup,
        layoutRes: Int,
        private val _AvatarRequestOptions: RequestOptions,
        private val _Glide: RequestManager,
        private val _EventSubject: Subject<Any>
) : ItemViewHolder<CommentMessageItem>(parent, layoutRes) {

    private val avatarView by bindView<ImageView>(R.id.comment_iv_avatar)
    private val frameView by bindView<ImageView>(R.id.comment_iv_frame)
    private val messageView by bindView<TextView>(R.id.comment_tv_msg)
    private val replyView by bindView<TextView>(R.id.comment_tv_reply)
    private val likeView by bindView<TextView>(R.id.comment_tv_like)
    private val likeCountView by bindView<TextView>(R.id.comment_tv_like_count)
    private val optionView by bindView<ImageView>(R.id.comment_iv_option)

    /**
     * Listeners read the current item at tap time, so they stay valid across rebinding; the reply
     * label sends a CommentReplyEvent, not the plain text event the row sends.
     */
    init {
        itemView.setOnClickListener { sendReplyEvent() }
        likeView.setOnClickListener { sendLikeEvent() }
        likeCountView.setOnClickListener { sendLikeEvent() }
        replyView.setOnClickListener { sendOptionEvent() }
    }

    private fun sendReplyEvent() {
        // Before the first bind item is null, and the tap sends nothing.
        item?.apply {
            _EventSubject.onNext(CommentTextEvent(comment, null, expanded))
        }
    }

    private fun sendLikeEvent() {
        item?.apply {
            // Sends the opposite of the current like flag, as the state the tap asks for; the row
            // itself changes only when a new item is bound.
            _EventSubject.onNext(CommentIdFlagEvent(comment.commentId, !comment.like))
        }
    }

    private fun sendOptionEvent() {
        item?.apply {
            // The same comment fills both the first and the last argument.
            _EventSubject.onNext(CommentReplyEvent(this.comment, null, this.comment))
        }
    }

    /**
     * A bind with an equal item redraws nothing, which keeps Glide from reloading the avatar on
     * every rebind.
     */
    override fun setItem(item: CommentMessageItem) {
        val oldItem = this.item
        val comment = item.comment
        val action = item.action
        if (oldItem == null || oldItem.comment.userAvatar != comment.userAvatar) {
            _Glide.load(comment.userAvatar).apply(_AvatarRequestOptions).into(avatarView)
        }
        if (oldItem == null || oldItem.highlighted != item.highlighted) {
            if (item.highlighted) {
                frameView.visibility = View.VISIBLE
            } else {
                frameView.visibility = View.GONE
            }
        }
        if (oldItem == null || oldItem.message != item.message) {
            // SPANNABLE lets spans in the message be styled after it is set.
            messageView.setText(item.message, TextView.BufferType.SPANNABLE)
        }

        if (oldItem == null || oldItem.comment.like != comment.like) {
            likeView.setText(if (comment.like) R.string.lbUnlikeComment else R.string.lbLikeComment)
        }

        if (oldItem == null || oldItem.expanded != item.expanded) {
            replyView.visibility = if (item.expanded) View.VISIBLE else View.GONE
        }

        // Both fields are checked, because the shown total depends on each.
        if (oldItem == null || oldItem.comment.likeCount != comment.likeCount || oldItem.comment.like != comment.like) {
            // The stored count does not include the user's own like: likeCount 4 with like true
            // shows 5, while 0 with like false hides the label.
            val likeCount = comment.likeCount + if (comment.like) 1 else 0
            if (likeCount > 0) {
                likeCountView.visibility = View.VISIBLE
                likeCountView.text = likeCount.toString()
            } else {
                likeCountView.visibility = View.GONE
            }
        }

        // Old and new colours are compared rather than actions, so two actions that map to the
        // same colour cause no redraw.
        if (oldItem == null || CommentStyles.resolveHighlightColor(oldItem.action)
                != CommentStyles.resolveHighlightColor(action)) {
            itemView.setBackgroundColor(CommentStyles.resolveHighlightColor(action))
        }
        if (oldItem == null || CommentStyles.resolveIconColor(oldItem.action)
                != CommentStyles.resolveIconColor(action)) {
            messageView.setTextColor(CommentStyles.resolveIconColor(action))
        }
        if (oldItem == null || CommentStyles.resolveTextColor(oldItem.action)
                != CommentStyles.resolveTextColor(action)) {
            replyView.setTextColor(CommentStyles.resolveTextColor(action))
            likeView.setTextColor(CommentStyles.resolveTextColor(action))
            likeCountView.setTextColor(CommentStyles.resolveTextColor(action))
        }
        // A tint change rebuilds the like icon from the action as well as tinting the option icon,
        // so both follow the same trigger.
        if (oldItem == null || CommentStyles.resolveTintColor(oldItem.action)
                != CommentStyles.resolveTintColor(action)) {
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(
                    CommentStyles.createLikeIcon(action, itemView.context), null, null, null)
            optionView.setColorFilter(CommentStyles.resolveTintColor(action))
        }
        // Must come last: after this call this.item is the new item and the checks above would see
        // no change.
        super.setItem(item)
    }
}
