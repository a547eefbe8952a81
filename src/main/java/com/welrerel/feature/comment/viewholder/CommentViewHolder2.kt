/*
 * Binds one CommentReplyItem into a comment row and turns taps on the row, like label, like count,
 * reply label and option icon into event objects pushed onto eventSubject. Binding is incremental:
 * setItem compares the incoming item with the one already held in this.item and touches a view
 * only on first bind, when there is no previous item, or when the value feeding that view differs.
 * The click handlers read this.item at tap time and do nothing while it is still null.
 */
package com.welrerel.feature.comment.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.CommentStyles.resolveHighlightColor
import com.welrerel.app.theme.CommentStyles.resolveIconColor
import com.welrerel.app.theme.CommentStyles.resolveTextColor
import com.welrerel.feature.comment.event.CommentIdEvent
import com.welrerel.feature.comment.event.CommentIdFlagEvent
import com.welrerel.feature.comment.event.CommentReplyEvent
import com.welrerel.feature.comment.event.CommentTextEvent
import com.welrerel.feature.comment.item.CommentReplyItem
import com.zalo.news.R
import io.reactivex.subjects.Subject

class CommentViewHolder2(
    parent: ViewGroup,
    layoutId: Int,
    private val avatarOptions: RequestOptions,
    private val glide: RequestManager,
    private val eventSubject: Subject<Any>
) : ItemViewHolder<CommentReplyItem>(parent, layoutId) {

    internal val mAvatarView = itemView.findViewById<ImageView>(R.id.comment_iv_avatar)
    internal val mFrameView = itemView.findViewById<ImageView>(R.id.comment_iv_frame)
    internal val mMessageView = itemView.findViewById<TextView>(R.id.comment_tv_msg)
    internal val mInfoView = itemView.findViewById<TextView>(R.id.comment_tv_info)
    internal val mLikeView = itemView.findViewById<TextView>(R.id.comment_tv_like)
    internal val mLikeCountView = itemView.findViewById<TextView>(R.id.comment_tv_like_count)
    internal val mReplyView = itemView.findViewById<TextView>(R.id.comment_tv_reply)
    internal val mOptionView = itemView.findViewById<ImageView>(R.id.comment_iv_option)

    init {
        // Tapping anywhere else on the row opens the comment by id. The like label and the like
        // count share one handler, so either of them toggles the like.
        itemView.setOnClickListener { sendOpenEvent() }
        mLikeView.setOnClickListener { sendLikeEvent() }
        mLikeCountView.setOnClickListener { sendLikeEvent() }
        mReplyView.setOnClickListener { sendReplyEvent() }
        mOptionView.setOnClickListener { sendOptionEvent() }
    }

    private fun sendOptionEvent() {
        val item = this.item ?: return
        // Carries no text. The flag mirrors item.expanded, which is the same value that shows or
        // hides the reply label in setItem.
        eventSubject.onNext(CommentTextEvent(
            comment = item.comment,
            text = null,
            flag = item.expanded
        ))
    }

    private fun sendOpenEvent() {
        val item = this.item ?: return
        eventSubject.onNext(CommentIdEvent(item.comment.commentId))
    }

    private fun sendLikeEvent() {
        val item = this.item ?: return
        // The flag is the requested new state, the inverse of the current one: a comment whose
        // like is true produces false.
        eventSubject.onNext(CommentIdFlagEvent(item.comment.commentId, !item.comment.like))
    }

    private fun sendReplyEvent() {
        val item = this.item ?: return
        // The reply targets repliedComment, while tagComment keeps the tapped comment. The text
        // pre-fills a mention: userName "lan" gives "@lan " with a trailing space, so typing
        // continues after the mention.
        eventSubject.onNext(CommentReplyEvent(
            comment = item.repliedComment,
            text = "@${item.comment.userName} ",
            tagComment = item.comment
        ))
    }

    override fun setItem(item: CommentReplyItem) {
        val oldItem = this.item
        val comment = item.comment
        val style = item.extra
        // Every block below follows the same rule: redo the work when there is no previous item or
        // when the feeding value differs. Skipping an unchanged avatar avoids restarting a Glide
        // load on every rebind.
        if (oldItem == null || oldItem.comment.userAvatar != comment.userAvatar) {
            glide.load(comment.userAvatar)
                .apply(avatarOptions)
                .into(mAvatarView)
        }
        if (oldItem == null || oldItem.highlighted != item.highlighted) {
            if (item.highlighted) mFrameView.visibility = View.VISIBLE
            else mFrameView.visibility = View.GONE
        }
        if (oldItem == null || oldItem.index != item.index) {
            // maxLines takes item.index directly, so a change in index changes how many message
            // lines are shown.
            mMessageView.maxLines = item.index
        }
        if (oldItem == null || oldItem.message != item.message) {
            mMessageView.text = item.message
        }
        if (oldItem == null || oldItem.info != item.info) {
            mInfoView.setText(item.info, TextView.BufferType.SPANNABLE)
        }
        if (oldItem == null || oldItem.comment.like != comment.like) {
            mLikeView.setText(if (item.comment.like) R.string.lbUnlikeComment else R.string.lbLikeComment)
        }
        if (oldItem == null || oldItem.expanded != item.expanded) {
            mReplyView.visibility = if (item.expanded) View.VISIBLE else View.GONE
        }
        // like is part of the condition because the shown number depends on it. For example,
        // likeCount 4 with like true shows 5, while likeCount 0 with like false hides the count.
        if (oldItem == null || oldItem.comment.likeCount != comment.likeCount || oldItem.comment.like != comment.like) {
            // the current user's own like is added to the count
            val likeCount = comment.likeCount + if (comment.like) 1 else 0
            if (likeCount > 0) {
                mLikeCountView.visibility = View.VISIBLE
                mLikeCountView.text = likeCount.toString()
            } else {
                mLikeCountView.visibility = View.GONE
            }
        }
        // The checks compare resolved colors, not style objects, so a new style that resolves to
        // the same color causes no repaint.
        if (oldItem == null || resolveHighlightColor(oldItem.extra) != resolveHighlightColor(style)) {
            itemView.setBackgroundColor(resolveHighlightColor(style))
        }
        if (oldItem == null || resolveIconColor(oldItem.extra) != resolveIconColor(style)) {
            mMessageView.setTextColor(resolveIconColor(style))
        }
        if (oldItem == null || resolveTextColor(oldItem.extra) != resolveTextColor(style)) {
            mReplyView.setTextColor(resolveTextColor(style))
            mLikeView.setTextColor(resolveTextColor(style))
            mLikeCountView.setTextColor(resolveTextColor(style))
        }
        // This call stays last because every check above reads this.item as the previous item.
        super.setItem(item)
    }
}
