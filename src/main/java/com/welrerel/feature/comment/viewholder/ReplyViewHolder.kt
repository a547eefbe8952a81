/*
 * Binds a CommentQuoteItem into a reply row and reports taps as events on eventSubject. A tap on
 * the row sends a CommentTextEvent, the like label and the count toggle the like, and the reply
 * label starts a reply. setItem compares each value with the item already in this.item and updates
 * a view only on first bind or when that value changed. super.setItem is called last so the
 * comparisons still see the old item. A change in the style's tint color also rebuilds the like
 * icon and recolors the option icon.
 */
package com.welrerel.feature.comment.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.CommentStyles
import com.welrerel.app.theme.CommentStyles.resolveHighlightColor
import com.welrerel.app.theme.CommentStyles.resolveIconColor
import com.welrerel.app.theme.CommentStyles.resolveTextColor
import com.welrerel.app.theme.CommentStyles.resolveTintColor
import com.welrerel.feature.comment.event.CommentIdFlagEvent
import com.welrerel.feature.comment.event.CommentReplyEvent
import com.welrerel.feature.comment.event.CommentTextEvent
import com.welrerel.feature.comment.item.CommentQuoteItem
import com.zalo.news.R
import io.reactivex.subjects.Subject

class ReplyViewHolder(
    parent: ViewGroup,
    layoutId: Int,
    private val avatarOptions: RequestOptions,
    private val glide: RequestManager,
    private val eventSubject: Subject<Any>
) : ItemViewHolder<CommentQuoteItem>(parent, layoutId) {

    private val avatarView = itemView.findViewById<ImageView>(R.id.comment_iv_avatar)
    private val frameView = itemView.findViewById<ImageView>(R.id.comment_iv_frame)
    private val messageView = itemView.findViewById<TextView>(R.id.comment_tv_msg)
    private val replyView = itemView.findViewById<TextView>(R.id.comment_tv_reply)
    private val likeView = itemView.findViewById<TextView>(R.id.comment_tv_like)
    private val likeCountView = itemView.findViewById<TextView>(R.id.comment_tv_like_count)
    private val optionView = itemView.findViewById<ImageView>(R.id.comment_iv_option)

    init {
        // The whole row, not optionView, sends the option event. optionView has no listener here
        // and is only tinted in setItem.
        itemView.setOnClickListener { sendOptionEvent() }
        likeView.setOnClickListener { sendLikeEvent() }
        likeCountView.setOnClickListener { sendLikeEvent() }
        replyView.setOnClickListener { sendReplyEvent() }
    }

    private fun sendOptionEvent() {
        val item = this.item ?: return
        // No text is sent. The flag carries item.expanded, the value that also shows or hides
        // replyView.
        eventSubject.onNext(CommentTextEvent(
            comment = item.comment,
            text = null,
            flag = item.expanded
        ))
    }

    private fun sendLikeEvent() {
        val item = this.item ?: return
        // Sends the inverse of the current like state; for example, like false requests true.
        eventSubject.onNext(CommentIdFlagEvent(item.comment.commentId, !item.comment.like))
    }

    private fun sendReplyEvent() {
        val item = this.item ?: return
        // Both comment and tagComment are the tapped reply itself, and text is null, so no mention
        // is pre-filled.
        eventSubject.onNext(CommentReplyEvent(
            comment = item.comment,
            text = null,
            tagComment = item.comment
        ))
    }

    override fun setItem(item: CommentQuoteItem) {
        val oldItem = this.item
        val comment = item.comment
        val style = item.extra
        // Reloading the avatar only when its value differs avoids restarting the Glide request on
        // every rebind.
        if (oldItem == null || oldItem.comment.userAvatar != comment.userAvatar) {
            glide.load(comment.userAvatar)
                    .apply(avatarOptions)
                    .into(avatarView)
        }
        if (oldItem == null || oldItem.highlighted != item.highlighted) {
            if (item.highlighted) frameView.visibility = View.VISIBLE
            else frameView.visibility = View.GONE
        }
        if (oldItem == null || oldItem.message != item.message) {
            // The message is stored as a Spannable buffer, so spans in item.message are kept on
            // the view's text.
            messageView.setText(item.message, TextView.BufferType.SPANNABLE)
        }
        if (oldItem == null || oldItem.comment.like != comment.like) {
            likeView.setText(if (item.comment.like) R.string.lbUnlikeComment else R.string.lbLikeComment)
        }
        if (oldItem == null || oldItem.expanded != item.expanded) {
            replyView.visibility = if (item.expanded) View.VISIBLE else View.GONE
        }
        // like is part of the condition because the shown number includes it. For example,
        // likeCount 2 with like true shows 3, and likeCount 0 with like false hides the view.
        if (oldItem == null || oldItem.comment.likeCount != comment.likeCount || oldItem.comment.like != comment.like) {
            // the current user's own like is added to the count
            val likeCount = item.comment.likeCount + if (item.comment.like) 1 else 0
            if (likeCount > 0) {
                likeCountView.visibility = View.VISIBLE
                likeCountView.text = likeCount.toString()
            } else likeCountView.visibility = View.GONE
        }
        // The style checks compare resolved colors, so a different style object with equal colors
        // causes no repaint.
        if (oldItem == null || CommentStyles.resolveHighlightColor(oldItem.extra) != CommentStyles.resolveHighlightColor(style)) {
            itemView.setBackgroundColor(CommentStyles.resolveHighlightColor(style))
        }
        if (oldItem == null || CommentStyles.resolveIconColor(oldItem.extra) != CommentStyles.resolveIconColor(style)) {
            messageView.setTextColor(CommentStyles.resolveIconColor(style))
        }
        if (oldItem == null || CommentStyles.resolveTextColor(oldItem.extra) != CommentStyles.resolveTextColor(style)) {
            replyView.setTextColor(CommentStyles.resolveTextColor(style))
            likeView.setTextColor(CommentStyles.resolveTextColor(style))
            likeCountView.setTextColor(CommentStyles.resolveTextColor(style))
        }
        // A tint change rebuilds the like icon, placed to the left of the count, and recolors the
        // option icon at the same time, so both follow one tint.
        if (oldItem == null || CommentStyles.resolveTintColor(oldItem.extra) != CommentStyles.resolveTintColor(style)) {
            val likeDrawable = CommentStyles.createLikeIcon(style, itemView.context)
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null)
            optionView.setColorFilter(CommentStyles.resolveTintColor(style))
        }
        super.setItem(item)
    }
}
