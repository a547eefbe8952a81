/*
 * Binds a ZoneItem to a list row: title, description, publisher, time, comment count, cover image,
 * video badge and remove button, colored and decorated from the item's options. setItem compares
 * each input with the previously bound item and updates only the views whose inputs changed, then
 * calls super.setItem last so the new item is stored. Several blocks read view visibility set by
 * earlier blocks, so their order matters. Row clicks, remove clicks, unread binds and the delayed
 * read timer from scheduleItemClick all push events into the shared subject; onDetached cancels
 * that timer.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.event.BlankEvent
import com.welrerel.app.event.ContentSourceEvent
import com.welrerel.app.theme.createRingDrawable
import com.welrerel.app.theme.getBorderColor
import com.welrerel.app.theme.getCommentIconDrawable
import com.welrerel.app.theme.getHideNewsIconDrawable
import com.welrerel.app.theme.getHintColor
import com.welrerel.app.theme.getSelectedColor
import com.welrerel.app.theme.getSubtitleColor
import com.welrerel.app.theme.getTitleColor
import com.welrerel.app.theme.isCountTintChanged
import com.welrerel.app.theme.isStyleChanged
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.zonecontenttab.event.ContentLabel
import com.welrerel.feature.zonecontenttab.event.ContentPosition
import com.welrerel.feature.zonecontenttab.item.TopicGroupContentItem
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem2
import com.welrerel.feature.zonecontenttab.item.ZoneItem
import com.welrerel.feature.zonecontenttab.item.ZoneItem.ZoneItemKind
import com.zalo.news.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit

open class ZoneItemViewHolder<T : ZoneItem>(
        parent: ViewGroup,
        viewType: Int,
        private val _CoverRequestOptions: RequestOptions,
        private val _Glide: RequestManager,
        private val _EventSubject: Subject<Any>
) : ItemViewHolder<T>(parent, viewType) {

    protected val mTitleView: TextView by lazy { itemView.findViewById<TextView>(R.id.content_tv_title) }
    private val _RemoveView: ImageView by lazy { itemView.findViewById<ImageView>(com.welrerel.R.id.content_iv_remove) }
    private val _DescriptionView: TextView by lazy { itemView.findViewById<TextView>(com.welrerel.R.id.content_tv_desc) }
    private val _PublisherView: TextView by lazy { itemView.findViewById<TextView>(R.id.content_tv_publisher) }
    private val _TimeView: TextView by lazy { itemView.findViewById<TextView>(R.id.content_tv_time) }
    private val _CommentView: TextView by lazy { itemView.findViewById<TextView>(com.welrerel.R.id.content_tv_comment) }
    protected val _CoverView: ImageView by lazy { itemView.findViewById<ImageView>(com.welrerel.R.id.content_iv_cover) }
    protected val coverView: ImageView get() = _CoverView
    private val _VideoView: ImageView by lazy { itemView.findViewById<ImageView>(com.welrerel.R.id.content_iv_video) }
    /**
     * Holds the pending read timer; non-null and not disposed means a timer is still running.
     */
    private var timerDisposable: Disposable? = null

    /**
     * Setting the remove listener here forces the lazy _RemoveView lookup at construction.
     */
    init {
        itemView.setOnClickListener { sendItemClickEvent() }
        _RemoveView.setOnClickListener { sendRemoveEvent() }
    }

    override fun setItem(item: T) {
        // Still the item from the previous bind, because super.setItem runs at the end; null on
        // the first bind, which makes every block below run.
        val oldItem = this.item
        val content = item.content
        val options = item.options
        if (oldItem == null || oldItem.title != item.title) mTitleView.text = TextFormatter.format(item.title)
        if ((oldItem == null || oldItem.imageWidth != item.imageWidth)) {
            // item.imageWidth is applied as the title text size in sp.
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.imageWidth)
            // Compares content.title, not item.title, so an explicit relayout happens only on a
            // rebind where that text stayed the same and just the size changed.
            if(oldItem != null && oldItem.content.title == content.title) {
                mTitleView.requestLayout()
            }
        }
        // The safe casts yield null for other item types, so those flags compare equal unless the
        // item really is one of those types.
        if ((oldItem == null || oldItem.content.description != content.description
                        || (oldItem as? ZoneArticleItem2)?.isBadge != (item as? ZoneArticleItem2)?.isBadge
                        || (oldItem as? TopicGroupContentItem)?.isHidden != (item as? TopicGroupContentItem)?.isHidden)) {
            // For example, a ZoneArticleItem2 with description "abc" but isBadge false hides the
            // description; other item types only need a non-empty description.
            if (!content.description.isNullOrEmpty() &&
                    (item !is ZoneArticleItem2 || item.isBadge) && (item !is TopicGroupContentItem || item.isHidden)) {
                _DescriptionView.visibility = View.VISIBLE
                _DescriptionView.text = TextFormatter.format(content.description)
            } else {
                _DescriptionView.visibility = View.GONE
            }
        }
        if ((oldItem == null || oldItem.content.description != content.description || oldItem.imageHeight != item.imageHeight)) {
            if (!content.description.isNullOrEmpty()) {
                // item.imageHeight is the description size in sp; it is skipped for an empty
                // description, so the size from an earlier bind stays.
                _DescriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.imageHeight)
                if(oldItem != null && oldItem.content.description == content.description) {
                    _DescriptionView.requestLayout()
                }
            }
        }

        // A count of zero or less hides the comment view; later blocks read this visibility.
        if (oldItem == null || oldItem.content.commentCount != content.commentCount) {
            if (content.commentCount > 0) {
                _CommentView.visibility = View.VISIBLE
                _CommentView.text = content.commentCount.toString()
            }
            else {
                _CommentView.visibility = View.GONE
            }
        }

        if ((oldItem == null || oldItem.content.commentCount != content.commentCount || oldItem.count != item.count) && content.commentCount > 0) {
            // Counts 1 to 3 pick a hot icon; any other count leaves the drawable as is here, and
            // count 0 gets the themed icon further down.
            when (item.count) {
                1 -> _CommentView.setCompoundDrawablesWithIntrinsicBounds(0,
                    0, com.welrerel.R.drawable.home_icon_comment_quantity_hot, 0)
                2 -> _CommentView.setCompoundDrawablesWithIntrinsicBounds(0,
                    0, com.welrerel.R.drawable.home_icon_comment_quantity_hot_2items, 0)
                3 -> _CommentView.setCompoundDrawablesWithIntrinsicBounds(0,
                    0, com.welrerel.R.drawable.home_icon_comment_quantity_hot_3items, 0)
            }
        }

        // Must run after the comment block: the time text is item.author alone when comments are
        // hidden, otherwise formatted with lbPublisher1.
        if (oldItem == null || oldItem.author != item.author || oldItem.content.commentCount != content.commentCount) {
            val time = item.author
            if (time.isNullOrEmpty()) {
                _TimeView.visibility = View.GONE
            } else {
                _TimeView.visibility = View.VISIBLE
                if(_CommentView.visibility == View.GONE){
                    _TimeView.text = time
                }else{
                    _TimeView.text = itemView.context.getString(com.welrerel.R.string.lbPublisher1, time)
                }
            }
        }

        // Reads the visibility of both the comment and time views, so it must follow their blocks.
        // With both hidden the raw publisher name is shown; otherwise it is formatted by kind.
        if (oldItem == null || oldItem.kind != item.kind
                || oldItem.content.publisherName != content.publisherName || oldItem.author != item.author || oldItem.content.commentCount != content.commentCount){
            val publisherName: String?
            if(_CommentView.visibility == View.GONE && _TimeView.visibility == View.GONE){
                publisherName = content.publisherName
            }else{
                publisherName = if(item.kind == ZoneItemKind.RECOMMEND){
                    itemView.context.getString(com.welrerel.R.string.lbPublisher2, content.publisherName)
                } else if(item.kind == ZoneItemKind.SPOTLIGHT){
                    itemView.context.getString(com.welrerel.R.string.lbPublisher3, content.publisherName)
                } else {
                    itemView.context.getString(com.welrerel.R.string.lbPublisher1, content.publisherName)
                }
            }
            _PublisherView.text = publisherName
        }

        if ((oldItem == null) || (oldItem.content.hasVideo != content.hasVideo) || (oldItem.covers != item.covers)) {
            val cover = item.covers.firstOrNull()
            // The video badge needs both the hasVideo flag and a non-empty first cover.
            _VideoView.visibility = if (content.hasVideo && !cover.isNullOrEmpty()) View.VISIBLE else View.GONE
        }

        if ((oldItem == null) || (oldItem.covers != item.covers)) {
            val cover = item.covers.firstOrNull()
            // The suffix check is case-sensitive; GIF covers load without _CoverRequestOptions.
            if (cover?.endsWith(".gif") == true) {
                _CoverView.visibility = View.VISIBLE
                val gifRequest = _Glide.asGif()
                gifRequest.load(cover)
                        .into(_CoverView)
            } else if (cover.isNullOrEmpty()) {
                _CoverView.visibility = View.GONE
                // Clearing cancels any load still targeting this recycled view, so an old cover
                // cannot appear later.
                _Glide.clear(_CoverView)
            } else {
                _CoverView.visibility = View.VISIBLE
                _Glide.load(cover)
                        .apply(_CoverRequestOptions)
                        .into(_CoverView)
            }
        }

        if ((oldItem == null) || (oldItem.isSticky != item.isSticky)) {
            // The remove button is shown only for sticky items.
            _RemoveView.visibility = if (item.isSticky) View.VISIBLE else View.GONE
        }
        // Not gated on a change: every bind of an unread item emits a BlankEvent.
        if (!item.isRead) {
            _EventSubject.onNext(BlankEvent())
        }
        if ((oldItem == null) || oldItem.options.isStyleChanged(options)) {
            // The whole background is rebuilt only when the options report a style change.
            itemView.background = options.createRingDrawable(itemView.context)
        }
        if ((oldItem == null) || oldItem.options.getTitleColor() != options.getTitleColor()) {
            mTitleView.setTextColor(options.getTitleColor())
        }
        if ((oldItem == null) || oldItem.options.getSubtitleColor() != options.getSubtitleColor()) {
            _DescriptionView.setTextColor(options.getSubtitleColor())
        }
        if ((oldItem == null) || oldItem.options.getHintColor() != options.getHintColor()) {
            _PublisherView.setTextColor(options.getHintColor())
            _TimeView.setTextColor(options.getHintColor())
        }
        // The border color only applies when the cover view is a RoundMaskImageView; otherwise
        // nothing happens.
        if ((oldItem == null) || oldItem.options.getBorderColor() != options.getBorderColor()) {
            (_CoverView as? RoundMaskImageView)?.setColor(options.getBorderColor())
        }
        // Hint color is used when there are comments and count is 0; for example count 2 with 5
        // comments gets the selected color below and the 2-items hot icon above.
        if ((oldItem == null || oldItem.content.commentCount != content.commentCount || oldItem.count != item.count || oldItem.options.getHintColor() != options.getHintColor()) && content.commentCount > 0 && item.count == 0) {
            _CommentView.setTextColor(options.getHintColor())
        }
        if ((oldItem == null || oldItem.content.commentCount != content.commentCount || oldItem.count != item.count || oldItem.options.getSelectedColor() != options.getSelectedColor()) && content.commentCount > 0 && item.count != 0) {
            _CommentView.setTextColor(options.getSelectedColor())
        }
        // Only count 0 takes the themed comment icon, so the hot icons set above are not
        // overwritten.
        if ((oldItem == null || oldItem.content.commentCount != content.commentCount || oldItem.count != item.count || oldItem.options.isCountTintChanged(options)) && content.commentCount > 0 && item.count == 0) {
            _CommentView.setCompoundDrawablesWithIntrinsicBounds(null, null, options.getCommentIconDrawable(itemView.context), null)
        }
        // The hide icon is refreshed only while the item is sticky.
        if ((oldItem == null || oldItem.isSticky != item.isSticky || oldItem.options.isCountTintChanged(options)) && item.isSticky) {
            _RemoveView.setImageDrawable(options.getHideNewsIconDrawable(itemView.context))
        }

        // Must stay last: it stores the new item, and every comparison above depends on this.item
        // still being the old one.
        super.setItem(item)
    }

    override fun onDetached() {
        // Cancels a pending read timer so no read event fires for a detached row.
        timerDisposable?.dispose()
    }

    // After the delay, marks the item as read and reports it, unless it is already read or a timer is pending.
    fun scheduleItemClick(delay: Long) {
        // Checks the item bound now; a repeated call while a timer is pending returns early
        // instead of restarting the delay.
        val item = this.item
        if (item?.isRead == true) return
        if (timerDisposable?.isDisposed == false) return
        // Only reached when there is no timer or it already finished, so this dispose has no
        // running work to cancel.
        timerDisposable?.dispose()
        // Observable.timer emits on RxJava's computation scheduler by default, so the result is
        // moved back to the main thread before the callback runs.
        timerDisposable = Observable
                .timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Re-reads this.item when the timer fires, so the event reports whatever item
                    // is bound then, or nothing if none is.
                    val item = this.item ?: return@subscribe
                    item.isRead = true
                    // Source falls back to the content's own source and rank to the adapter
                    // position when the item has none.
                    _EventSubject.onNext(ContentSourceEvent(item.content.contentId, item.source ?: item.content.source, item.rank ?: adapterPosition,
                            item.content.serverIndex, item.kind))
                }, ErrorConsumer())
    }

    private fun sendItemClickEvent() {
        val item = this.item ?: return
        // Uses the same rank fallback to adapterPosition as the read event.
        _EventSubject.onNext(ContentPosition(item.content, item.source, item.rank ?: adapterPosition))
    }

    private fun sendRemoveEvent() {
        // Returns without an event when nothing is bound; the first cover may be null if the item
        // has no covers.
        _EventSubject.onNext(ContentLabel(item?.content ?: return, item?.covers?.firstOrNull()))
    }
}
