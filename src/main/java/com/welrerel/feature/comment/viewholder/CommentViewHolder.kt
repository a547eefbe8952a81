/*
 * Binds one comment row and publishes user taps as events on the shared subject. setItem compares
 * the new item with the one bound before, block by block. It writes only the views whose source
 * values differ, so rebinding with mostly equal data skips avatar loads and text resets. Click
 * handlers are set once in init and read item when tapped, so they always act on the current
 * binding.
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
import com.welrerel.feature.comment.event.CommentIdEvent
import com.welrerel.feature.comment.event.CommentIdFlagEvent
import com.welrerel.feature.comment.event.CommentReplyEvent
import com.welrerel.feature.comment.event.CommentTextEvent
import com.welrerel.feature.comment.item.CommentMessageItem
import com.zalo.news.R

class CommentViewHolder(parent: ViewGroup,
                        layoutRes: Int,
                        private val _AvatarRequestOptions: RequestOptions,
                        private val _Glide: RequestManager,
                        private val _EventSubject: io.reactivex.subjects.Subject<Any>) : ItemViewHolder<CommentMessageItem>(parent, layoutRes) {

    /**
     * Views are found lazily, and all are touched in init or the first setItem; internal keeps
     * them reachable within the module.
     */
    internal val mAvatarView: ImageView by lazy {
        itemView.findViewById<ImageView>(R.id.comment_iv_avatar)
    }

    internal val mFrameView: ImageView by lazy {
        itemView.findViewById<ImageView>(R.id.comment_iv_frame)
    }

    internal val mMessageView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.comment_tv_msg)
    }

    internal val mInfoView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.comment_tv_info)
    }

    internal val mReplyView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.comment_tv_reply)
    }

    internal val mLikeView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.comment_tv_like)
    }
    internal val mLikeCountView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.comment_tv_like_count)
    }

    internal val mOptionView: ImageView by lazy {
        itemView.findViewById<ImageView>(R.id.comment_iv_option)
    }

    /**
     * Each emitter does nothing while no item is bound.
     */
    private fun emitReplyClick() {
        item?.let { m ->
            _EventSubject.onNext(CommentTextEvent(m.comment, null, m.showReply))
        }
    }

    private fun emitCommentOpen() {
        item?.let { m ->
            _EventSubject.onNext(CommentIdEvent(commentId = m.comment.commentId))
        }
    }

    /**
     * Sends the inverse of the current like flag without changing the item, so the label flips
     * only when an item with the new flag is bound.
     */
    private fun emitLikeToggle() {
        item?.let { m ->
            _EventSubject.onNext(CommentIdFlagEvent(commentId = m.comment.commentId, flag = !m.comment.like))
        }
    }

    private fun emitOptionClick() {
        item?.let { m ->
            _EventSubject.onNext(CommentReplyEvent(m.comment, null, m.comment))
        }
    }

    init {
        itemView.setOnClickListener { emitCommentOpen() }
        mLikeView.setOnClickListener { emitLikeToggle() }
        mLikeCountView.setOnClickListener { emitLikeToggle() }
        mReplyView.setOnClickListener { emitOptionClick() }
        mOptionView.setOnClickListener { emitReplyClick() }
    }

    override fun setItem(item: CommentMessageItem) {
        val previous = this.item

        val comment = item.comment
        val style = item.extra

        // The avatar is compared by URL, so an unchanged URL does not start a new Glide request.
        if (previous == null || previous.comment.userAvatar != comment.userAvatar) {
            _Glide.load(comment.userAvatar).apply(_AvatarRequestOptions).into(mAvatarView)
        }

        if (previous == null || previous.showFrame != item.showFrame) {
            mFrameView.visibility = if(item.showFrame) View.VISIBLE else View.GONE
        }

        if (previous == null || previous.index != item.index) {
            mMessageView.maxLines = item.index
        }

        if (previous == null || previous.message != item.message) {
            mMessageView.text = item.message
        }

        if (previous == null || previous.info != item.info) {
            // SPANNABLE stores the info text as a Spannable, so spans on it can still be changed
            // after it is set.
            mInfoView.setText(item.info, TextView.BufferType.SPANNABLE)
        }

        if (previous == null || previous.comment.like != comment.like) {
            // When the comment is already liked, the button offers to unlike it.
            mLikeView.setText(if (comment.like) R.string.lbUnlikeComment else R.string.lbLikeComment)
        }

        if (previous == null || previous.showReply != item.showReply) {
            mReplyView.visibility = if (item.showReply) View.VISIBLE else View.GONE
        }

        // Both fields are compared because the count shown below is built from both.
        if (previous == null
                || previous.comment.likeCount != comment.likeCount
                || previous.comment.like != comment.like) {
            // For example, likeCount 4 with like true shows 5, likeCount 4 with like false shows
            // 4, and likeCount 0 with like false hides the count.
            val likes = comment.likeCount + if (comment.like) 1 else 0
            if (likes > 0) {
                mLikeCountView.visibility = View.VISIBLE
                mLikeCountView.text = likes.toString()
            } else {
                mLikeCountView.visibility = View.GONE
            }
        }

        // Resolved colors are compared rather than the style objects, so a style change that
        // resolves to the same color leaves the view untouched.
        if (previous == null || CommentStyles.resolveHighlightColor(previous.extra) != CommentStyles.resolveHighlightColor(style)) {
            itemView.setBackgroundColor(CommentStyles.resolveHighlightColor(style))
        }

        if (previous == null || CommentStyles.resolveIconColor(previous.extra) != CommentStyles.resolveIconColor(style)) {
            mMessageView.setTextColor(CommentStyles.resolveIconColor(style))
        }

        // One text color serves the reply, like and like-count views, so they always change
        // together.
        if (previous == null || CommentStyles.resolveTextColor(previous.extra) != CommentStyles.resolveTextColor(style)) {
            mReplyView.setTextColor(CommentStyles.resolveTextColor(style))
            mLikeView.setTextColor(CommentStyles.resolveTextColor(style))
            mLikeCountView.setTextColor(CommentStyles.resolveTextColor(style))
        }

        // Called last so item above returns the previously bound item. Each block then
        // redraws only what changed, and a first bind (previous null) sets everything.
        super.setItem(item)
    }

}
