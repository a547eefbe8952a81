/*
 * Shows the reply input row bound to a CommentUserItem, with an avatar or placeholder icon, a
 * prompt or name, and a themed card background. Tapping anywhere on the row publishes a
 * CommentEvent with the bound item's comment. setItem compares against the previously bound item
 * and touches a view only when its value changed. Colors come from the userStatus helpers.
 */
package com.welrerel.feature.comment.viewholder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import binding.bindView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.feature.comment.event.CommentEvent
import com.welrerel.feature.comment.item.CommentUserItem
import com.welrerel.repository.model.isLoggedIn
import com.zalo.news.R
import io.reactivex.subjects.Subject
import com.welrerel.app.theme.createCardBackground
import com.welrerel.app.theme.differsInFillOrStroke
import com.welrerel.app.theme.fillColorOf
import com.welrerel.app.theme.strokeColorOf

class ReplyInputViewHolder(parent: ViewGroup,
                           layoutId: Int,
                           private val avatarRequestOptions: RequestOptions,
                           private val glide: RequestManager,
                           private val eventSubject: Subject<Any>) : ItemViewHolder<CommentUserItem>(parent, layoutId) {

    private val avatarView: ImageView by bindView(R.id.comment_iv_avatar)
    private val replyView: TextView by bindView(R.id.comment_tv_write)
    private val backgroundView: ViewGroup by bindView(R.id.comment_reply_input_background)

    init {
        itemView.setOnClickListener { onRowClick() }
    }

    private fun sendReplyInput() {
        // Nothing is sent before the first bind, because item is still null.
        item?.let {
            eventSubject.onNext(CommentEvent(it.comment))
        }
    }

    private fun onRowClick() {
        sendReplyInput()
    }

    override fun setItem(item: CommentUserItem) {
        val oldItem = this.item
        val extra = item.userStatus
        // Reload the avatar only when the login state or the avatar itself changes
        if (oldItem == null
                || oldItem.user.isLoggedIn() != item.user.isLoggedIn()
                || oldItem.user?.avatar != item.user?.avatar) {
            // A logged-in user's avatar URL is loaded. Otherwise the ic_write_normal drawable is
            // shown through the same request options, so both are shaped alike.
            if (item.user.isLoggedIn()) {
                glide.load(item.user?.avatar)
                        .apply(avatarRequestOptions)
                        .into(avatarView)
            } else {
                glide.load(com.welrerel.R.drawable.ic_write_normal)
                        .apply(avatarRequestOptions)
                        .into(avatarView)
            }
        }
        if (oldItem == null || oldItem.displayName != item.displayName) {
            // A null or empty displayName falls back to the R.string.lbInputCommentReply prompt.
            if (item.displayName.isNullOrEmpty()) {
                replyView.setText(R.string.lbInputCommentReply)
            } else {
                replyView.text = item.displayName
            }
        }
        // The row background takes the stroke color and the text takes the fill color, so each is
        // compared on its own.
        if (oldItem == null || oldItem.userStatus.strokeColorOf() != extra.strokeColorOf()) {
            itemView.setBackgroundColor(item.userStatus.strokeColorOf())
        }
        if (oldItem == null || oldItem.userStatus.fillColorOf() != extra.fillColorOf()) {
            replyView.setTextColor(extra.fillColorOf())
        }
        // The card drawable is recreated when either the fill or the stroke color differs, because
        // both go into it.
        if (oldItem == null || oldItem.userStatus.differsInFillOrStroke(extra)) {
            backgroundView.background =
                    extra.createCardBackground(itemView.context)
        }
        // This must stay last, because every check above reads the previous item from this.item.
        super.setItem(item)
    }
}
