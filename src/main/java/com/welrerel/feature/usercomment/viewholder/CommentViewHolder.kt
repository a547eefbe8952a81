/*
 * Binds a CommentItem to one comment row and turns taps into events on a shared subject. A tap on
 * the row sends a CommentTapEvent, and a tap on the content block sends a CommentReplyEvent; both
 * are built from whatever item is bound at that moment. setItem compares the new item with the one
 * bound before, group by group. It reloads images, rewrites text, toggles visibility or changes
 * colours only for the groups whose inputs differ. When nothing was bound before, it sets every
 * view.
 */
package com.welrerel.feature.usercomment.viewholder

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.colorsChanged
import com.welrerel.app.theme.createBorderDrawable
import com.welrerel.app.theme.defaultBackgroundColor
import com.welrerel.app.theme.defaultIconColor
import com.welrerel.app.theme.defaultStrokeColor
import com.welrerel.app.theme.defaultTextColor
import com.welrerel.feature.usercomment.event.CommentReplyEvent
import com.welrerel.feature.usercomment.event.CommentTapEvent
import com.welrerel.feature.usercomment.item.CommentItem
import io.reactivex.subjects.Subject
import binding.bindView

/**
 * Avatar and content image use separate request options; _PlaceholderNoImage is shown when a
 * comment has no object image.
 */
class CommentViewHolder(parent: ViewGroup,
                        layoutId: Int,
                        private val _AvatarRequestOptions: RequestOptions,
                        private val _ImageRequestOptions: RequestOptions,
                        private val _PlaceholderNoImage: Drawable,
                        private val _Glide: RequestManager,
                        private val _EventSubject: Subject<Any>
                        )
    : ItemViewHolder<CommentItem>(parent, layoutId) {

    internal val mAvatarView by bindView<ImageView>(com.zalo.news.R.id.comment_iv_avatar)
    internal val mUnreadCountView by bindView<TextView>(R.id.comment_tv_unread_noti)
    internal val mNameView by bindView<TextView>(R.id.comment_tv_name)
    internal val mMessageView by bindView<TextView>(R.id.comment_tv_msg)
    internal val mReplyView by bindView<TextView>(R.id.comment_tv_reply)
    internal val mLikeView by bindView<TextView>(R.id.comment_tv_like)
    internal val mLineView by bindView<View>(R.id.comment_v_line)
    internal val mParentView by bindView<TextView>(R.id.comment_tv_parent)
    internal val mContentImageView by bindView<ImageView>(R.id.comment_iv_content)
    internal val mContentTitleView by bindView<TextView>(R.id.comment_tv_content)
    internal val mContentView by bindView<View>(R.id.comment_ll_content)

    /**
     * The listeners are set once for each holder and read item when a tap happens, so they always
     * act on the item bound most recently.
     */
    init {
        itemView.setOnClickListener { emitCommentClick() }
        mContentView.setOnClickListener { emitReplyClick() }
    }

    private fun emitCommentClick() {
        // Before the first bind item is null, and the tap sends nothing.
        item?.also {
            _EventSubject.onNext(CommentTapEvent(it.comment, it.liked))
        }
    }

    private fun emitReplyClick() {
        item?.also {
            // The position is read when the tap happens, not when the item was bound.
            _EventSubject.onNext(CommentReplyEvent(it.comment, adapterPosition))
        }
    }

    // Only views whose data differs from the previously bound item are updated.
    override fun setItem(item: CommentItem) {
        // Null on the first bind of this holder; each block below treats null as "set this view".
        val oldItem = this.item
        val comment = item.comment
        val colorTheme = item.colorTheme

        // The avatar load is started again only when the URL changes, so rebinding for a like or
        // theme change does not reload it.
        if (oldItem==null || oldItem.comment.userAvatar != comment.userAvatar){
            _Glide.load(comment.userAvatar)
                    .apply(_AvatarRequestOptions)
                    .into(mAvatarView)
        }

        // The name line holds both the HTML-formatted user name and the time, so a change in
        // either rebuilds it.
        if(oldItem==null
                || oldItem.comment.userName != comment.userName
                || oldItem.time != item.time){
            mNameView.text = itemView.context.getString(R.string.lbUserName, TextFormatter.asHtml(comment.userName), item.time)
        }

        if (oldItem == null
                || oldItem.unreadCount != item.unreadCount) {
            // A count of zero or less hides the badge; a count of 3 shows the unread label filled
            // with 3.
            if (item.unreadCount > 0) {
                mUnreadCountView.text = itemView.context.getString(R.string.lbUnreadReply, item.unreadCount)
                mUnreadCountView.visibility = View.VISIBLE
            } else
                mUnreadCountView.visibility = View.GONE
        }

        // The check compares the raw comment text, but the view shows item.messageText, which is
        // set again only when that raw text differs.
        if (oldItem == null
                || oldItem.comment.comment != comment.comment) {
            mMessageView.text = item.messageText
        }

        if (oldItem == null
                || oldItem.comment.replyCount != comment.replyCount) {
            if (comment.replyCount > 0) {
                mReplyView.visibility = View.VISIBLE
                mReplyView.text = itemView.context.getString(R.string.lbReply, comment.replyCount)
            } else
                mReplyView.visibility = View.GONE
        }

        if (oldItem == null
                || oldItem.comment.likeCount != comment.likeCount
                || oldItem.comment.like != comment.like) {
            // One is added when comment.like is true: likeCount 4 with like true shows 5, and
            // likeCount 0 with like false hides the label.
            val like = comment.likeCount + if (comment.like) 1 else 0
            if (like > 0) {
                mLikeView.visibility = View.VISIBLE
                mLikeView.text = itemView.context.getString(R.string.lbLike, like)
            } else
                mLikeView.visibility = View.GONE
        }

        if (oldItem == null
                || oldItem.contentText != item.contentText) {
            // A null or empty contentText hides both the separator line and the parent text
            // together.
            if (item.contentText.isNullOrEmpty()) {
                mLineView.visibility = View.GONE
                mParentView.visibility = View.GONE
            } else {
                mLineView.visibility = View.VISIBLE
                mParentView.visibility = View.VISIBLE
                mParentView.text = item.contentText
            }
        }

        if (oldItem == null
                || oldItem.comment.objectAvatar != comment.objectAvatar) {
            if (comment.objectAvatar.isNullOrEmpty()) {
                // Clearing first cancels any earlier load aimed at this view, so that load cannot
                // later replace the placeholder.
                _Glide.clear(mContentImageView)
                mContentImageView.setImageDrawable(_PlaceholderNoImage)
            } else {
                _Glide.load(comment.objectAvatar)
                        .apply(_ImageRequestOptions)
                        .into(mContentImageView)
            }
        }

        if (oldItem == null
                || oldItem.comment.objectTitle != comment.objectTitle)
            mContentTitleView.text = TextFormatter.asHtml(comment.objectTitle)

        // colorTheme may be null, so these colour getters are extension functions that accept a
        // null receiver; the row background uses the icon colour.
        if (oldItem==null
                || oldItem.colorTheme.defaultIconColor() != colorTheme.defaultIconColor())
            itemView.setBackgroundColor(colorTheme.defaultIconColor())

        // The name, reply and like labels share the text colour.
        if(oldItem==null
                || oldItem.colorTheme.defaultTextColor() != colorTheme.defaultTextColor()){
            mNameView.setTextColor(colorTheme.defaultTextColor())
            mReplyView.setTextColor(colorTheme.defaultTextColor())
            mLikeView.setTextColor(colorTheme.defaultTextColor())
        }

        // The message and parent texts share the stroke colour.
        if(oldItem==null
                || oldItem.colorTheme.defaultStrokeColor() != colorTheme.defaultStrokeColor()){
            mMessageView.setTextColor(colorTheme.defaultStrokeColor())
            mParentView.setTextColor(colorTheme.defaultStrokeColor())
        }

        // The content title and the unread badge share the background colour.
        if(oldItem==null
                || oldItem.colorTheme.defaultBackgroundColor() != colorTheme.defaultBackgroundColor()){
            mContentTitleView.setTextColor(colorTheme.defaultBackgroundColor())
            mUnreadCountView.setTextColor(colorTheme.defaultBackgroundColor())
        }

        // Both border drawables are rebuilt only when colorsChanged reports a difference between
        // the old and new style.
        if(oldItem==null || oldItem.colorTheme.colorsChanged(colorTheme)){
            mLineView.background = colorTheme.createBorderDrawable(itemView.context)
            mContentView.background = colorTheme.createBorderDrawable(itemView.context)
        }
        // This must come last, because the comparisons above read this.item as the previous item;
        // calling it earlier would make every comparison see the new item and skip updates.
        super.setItem(item)
    }

}
