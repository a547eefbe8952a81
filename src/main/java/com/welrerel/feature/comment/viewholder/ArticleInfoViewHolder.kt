/*
 * Binds a CommentContentItem to an article header row with a title, publisher name, time and
 * publisher icon, and turns taps into events on the shared eventSubject. setItem compares each
 * value with the item bound before (this.item) and touches a view only when that value changed, so
 * the first bind, where there is no previous item, sets every view. The clickable flag is fixed at
 * construction. It decides whether the publisher views get listeners, and whether the publisher,
 * time and icon views are shown at all.
 */
package com.welrerel.feature.comment.viewholder

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import binding.bindView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.feature.comment.event.CommentRetryEvent
import com.welrerel.feature.comment.item.CommentContentItem
import com.welrerel.feature.content.params.PlaceholderParams
import com.zalo.news.R
import io.reactivex.subjects.Subject

class ArticleInfoViewHolder(parent: ViewGroup,
                            layoutId: Int,
                            private val publisherRequestOptions: RequestOptions,
                            private val glide: RequestManager,
                            private val eventSubject: Subject<Any>,
                            private val clickable: Boolean)
    : ItemViewHolder<CommentContentItem>(parent, layoutId) {

    private val titleView: TextView by bindView(R.id.content_tv_title)
    internal val mPublisherIconView: ImageView by bindView(R.id.content_iv_publisher)
    private val publisherView: TextView by bindView(R.id.content_tv_publisher)
    private val timeView: TextView by bindView(R.id.content_tv_time)

    init {
        // Title taps publish a CommentRetryEvent whether or not the row is clickable.
        titleView.setOnClickListener { onRowClick() }
        // Only clickable rows wire the publisher name and icon, and both send the same
        // PlaceholderParams event.
        if (clickable) {
            publisherView.setOnClickListener { onPublisherClick() }
            mPublisherIconView.setOnClickListener { onPublisherClick() }
        }
    }

    private fun publishCommentEvent() {
        eventSubject.onNext(CommentRetryEvent())
    }

    private fun publishContentEvent() {
        eventSubject.onNext(PlaceholderParams())
    }

    private fun onRowClick() {
        publishCommentEvent()
    }

    private fun onPublisherClick() {
        publishContentEvent()
    }

    override fun setItem(item: CommentContentItem) {
        // this.item still holds the previous item here and is replaced only by super.setItem at
        // the end, so every comparison below must run before that call.
        val oldItem = this.item
        val content = item.content
        val extra = item.layout
        if (oldItem == null
                || oldItem.content.sourceName != content.sourceName) {
            titleView.text = TextFormatter.format(content.sourceName)
        }
        if (oldItem == null || oldItem.fontSize != item.fontSize) {
            // The title is drawn 2 sp smaller than item.fontSize; for example, 18 becomes 16 sp.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    item.fontSize - 2)
            if (oldItem != null) {
                // Nếu nội dung đổi thì ko cần requestLayout vì nội dung chắc chắn đã requestLayout rồi
                if (oldItem.content.sourceName == content.sourceName) {
                    titleView.requestLayout()
                }
            }
        }
        // When clickable is false, the publisher, time and icon views are hidden on every bind
        // without any comparison.
        if (clickable) {
            if (oldItem == null
                    || oldItem.content.authorAvatar != content.authorAvatar) {
                // A null or empty authorAvatar hides the publisher label. Otherwise authorAvatar
                // is the argument formatted into R.string.lbPublisher1.
                if (content.authorAvatar.isNullOrEmpty()) {
                    publisherView.visibility = View.GONE
                } else {
                    publisherView.visibility = View.VISIBLE
                    publisherView.text = itemView.context.getString(R.string.lbPublisher1, content.authorAvatar)
                }
            }
        } else {
            publisherView.visibility = View.GONE
        }
        if (clickable) {
            if (oldItem == null
                    || oldItem.time != item.time) {
                timeView.visibility = View.VISIBLE
                timeView.text = item.time
            }
        } else {
            timeView.visibility = View.GONE
        }
        if (clickable) {
            if (oldItem == null
                    || oldItem.content.authorId != content.authorId) {
                // Clearing the Glide target cancels a pending load and removes the image left by
                // the previous item, so a recycled holder shows no stale icon.
                if (content.authorId.isNullOrEmpty()) {
                    mPublisherIconView.visibility = View.GONE
                    glide.clear(mPublisherIconView)
                } else {
                    mPublisherIconView.visibility = View.VISIBLE
                    glide.load(content.authorId)
                            .apply(publisherRequestOptions)
                            .into(mPublisherIconView)
                }
            }
        } else {
            mPublisherIconView.visibility = View.GONE
        }
        // Each theme color is resolved from item.layout and compared by its resolved value. A
        // different layout that resolves to the same color causes no redraw.
        if (oldItem == null || ShadowStyles.resolveTintColor(oldItem.layout) != ShadowStyles.resolveTintColor(extra)) {
            itemView.setBackgroundColor(ShadowStyles.resolveTintColor(extra))
        }
        if (oldItem == null || ShadowStyles.resolveStartColor(oldItem.layout) != ShadowStyles.resolveStartColor(extra)) {
            titleView.setTextColor(ShadowStyles.resolveStartColor(extra))
        }
        if (oldItem == null || ShadowStyles.resolveEndColor(oldItem.layout) != ShadowStyles.resolveEndColor(extra)) {
            // The publisher and time labels share the end color, so both change together.
            publisherView.setTextColor(ShadowStyles.resolveEndColor(extra))
            timeView.setTextColor(ShadowStyles.resolveEndColor(extra))
        }
        // This must stay last, because it stores the item that the next bind compares against.
        super.setItem(item)
    }
}
