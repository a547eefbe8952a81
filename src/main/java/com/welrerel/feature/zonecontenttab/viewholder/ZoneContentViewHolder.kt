/*
 * Binds a ZoneItem to a news row with three covers and turns user actions into events on a shared
 * subject. setItem compares each input with the item bound before it and changes only the views
 * whose inputs differ. Later steps read visibilities set by earlier ones, so the comment, time and
 * publisher blocks must stay in that order. A row click emits ContentPosition and the remove icon
 * emits ContentLabel. scheduleEvent starts a timer that marks the item read and emits
 * ContentSourceEvent, and onDetached disposes that timer.
 */
package com.welrerel.feature.zonecontenttab.viewholder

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
import com.welrerel.app.event.BlankEvent
import com.welrerel.app.event.ContentSourceEvent
import com.welrerel.app.theme.getBackgroundColor
import com.welrerel.app.theme.getCommentIconDrawable
import com.welrerel.app.theme.getHideNewsIconDrawable
import com.welrerel.app.theme.getHintColor
import com.welrerel.app.theme.getSelectedColor
import com.welrerel.app.theme.getTitleColor
import com.welrerel.app.theme.isCountTintChanged
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.zonecontenttab.event.ContentLabel
import com.welrerel.feature.zonecontenttab.event.ContentPosition
import com.welrerel.feature.zonecontenttab.item.ZoneItem
import com.zalo.news.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit

/**
 * _CoverRequestOptions is applied only to non-GIF cover loads. _EventSubject receives every event
 * this holder emits, including click, remove, blank and read events.
 */
open class ZoneContentViewHolder<T : ZoneItem>(parent: ViewGroup,
                         viewType: Int,
                         private val _CoverRequestOptions: RequestOptions,
                         private val _Glide: RequestManager,
                         private val _EventSubject: Subject<Any>) : ItemViewHolder<T>(parent, viewType) {

    internal val mTitleView: TextView by bindView(R.id.content_tv_title)
    internal val titleView: TextView get() = mTitleView
    internal val mRemoveView: ImageView by bindView(com.welrerel.R.id.content_iv_remove)
    internal val mPublisherView: TextView by bindView(R.id.content_tv_publisher)
    internal val mTimeView: TextView by bindView(R.id.content_tv_time)
    internal val mCommentView: TextView by bindView(com.welrerel.R.id.content_tv_comment)
    internal val mCenterCoverView: ImageView by bindView(com.welrerel.R.id.content_iv_cover)
    internal val mLeftCoverView: ImageView by bindView(com.welrerel.R.id.content_iv_cover_left)
    internal val mRightCoverView: ImageView by bindView(com.welrerel.R.id.content_iv_cover_right)

    /**
     * Holds the pending read timer. While it is non-null and not disposed, scheduleEvent will not
     * start another one.
     */
    private var disposable: Disposable? = null

    /**
     * The listeners are registered once per holder. The handlers read this.item at click time, so
     * they report whatever item is bound then, and they emit nothing before the first bind.
     */
    init {
        itemView.setOnClickListener { onContentClicked() }
        mRemoveView.setOnClickListener { onRemoveClicked() }
    }

    private fun onContentClicked() {
        // A null rank falls back to the adapter position. For example, with a null rank at row 4
        // this emits ContentPosition(content, source, 4).
        this.item?.run { _EventSubject.onNext(ContentPosition(content, source, rank
                ?: adapterPosition)) }
    }

    private fun onRemoveClicked() {
        // covers.firstOrNull() passes null when covers is empty.
        this.item?.run { _EventSubject.onNext(ContentLabel(content, covers.firstOrNull())) }
    }

    /**
     * Only views whose inputs differ from the previously bound item are updated. getItem() still
     * returns that old item here because super.setItem(item) runs last; moving it earlier would skip
     * every update.
     */
    override fun setItem(item: T) {
        val oldItem = this.item
        val content = item.content
        val options = item.options

        if (oldItem == null || oldItem.title != item.title)
            mTitleView.text = TextFormatter.format(item.title)

        // The title size in sp is taken from imageWidth. requestLayout is called explicitly only
        // when the title text was left unchanged in this same bind.
        if (oldItem == null || oldItem.imageWidth != item.imageWidth) {
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.imageWidth.toFloat())
            if (oldItem != null && oldItem.title == item.title) {
                mTitleView.requestLayout()
            }
        }

        // A count of zero or below hides the view. Otherwise the count is shown as a plain number.
        if (oldItem == null || oldItem.content.commentCount != content.commentCount) {
            if (content.commentCount > 0) {
                mCommentView.visibility = View.VISIBLE
                mCommentView.text = "${content.commentCount}"
            } else {
                mCommentView.visibility = View.GONE
            }
        }

        // Counts 1, 2 and 3 each pick a "hot" icon. Any other count leaves the drawable as it is
        // here, and count 0 is handled by the themed-icon block further down.
        if (oldItem == null || oldItem.content.commentCount != content.commentCount || oldItem.count != item.count) {
            if (content.commentCount > 0) {
                when (item.count) {
                    1 -> mCommentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.welrerel.R.drawable.home_icon_comment_quantity_hot, 0)

                    2 -> mCommentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.welrerel.R.drawable.home_icon_comment_quantity_hot_2items, 0)

                    3 -> mCommentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.welrerel.R.drawable.home_icon_comment_quantity_hot_3items, 0)
                }
            }
        }

        // Reads the visibility of mCommentView set just above, so this block must run after the
        // comment block. That is also why it reruns when commentCount changes. With comments
        // hidden the author is shown alone; otherwise it is formatted through lbPublisher1.
        if (oldItem == null || oldItem.author != item.author || oldItem.content.commentCount != content.commentCount) {
            when {
                item.author.isNullOrEmpty() -> mTimeView.visibility = View.GONE
                else -> {
                    mTimeView.visibility = View.VISIBLE
                    when {
                        mCommentView.visibility == View.GONE -> mTimeView.text = "${item.author}"
                        else -> {
                            mTimeView.text = itemView.context.getString(com.welrerel.R.string.lbPublisher1, "${item.author}")
                        }
                    }
                }
            }
        }

        // Depends on the visibilities of both the comment and time views, so it reruns on author
        // and commentCount changes as well as on kind and publisher changes. For example, a
        // RECOMMEND item with an author set gets lbPublisher2, and one with no comments and no
        // author gets the bare publisher name.
        if (oldItem == null || oldItem.kind != item.kind || oldItem.content.publisherName != content.publisherName || oldItem.author != item.author || oldItem.content.commentCount != content.commentCount) {
            mPublisherView.text = when {
                mCommentView.visibility == View.GONE && mTimeView.visibility == View.GONE -> {
                    content.publisherName
                }
                item.kind === ZoneItem.ZoneItemKind.RECOMMEND -> {
                    itemView.context.getString(com.welrerel.R.string.lbPublisher2, content.publisherName)
                }
                item.kind === ZoneItem.ZoneItemKind.SPOTLIGHT -> {
                    itemView.context.getString(com.welrerel.R.string.lbPublisher3, content.publisherName)
                }
                else -> {
                    itemView.context.getString(com.welrerel.R.string.lbPublisher1, content.publisherName)
                }
            }
        }

        // covers is indexed directly at 0, 1 and 2, so it must hold at least three entries. Index
        // 0 goes to the left view, 1 to the center view and 2 to the right view. A URL ending in
        // ".gif" (case-sensitive) loads through asGif without the cover options.
        if (oldItem == null || oldItem.covers[0] != item.covers[0]) {
            val url = item.covers[0]
            if (url.endsWith(".gif")) {
                _Glide.asGif()
                        .load(url)
                        .into(mLeftCoverView)
            } else {
                _Glide
                        .load(url)
                        .apply(_CoverRequestOptions)
                        .into(mLeftCoverView)
            }
        }

        if (oldItem == null || oldItem.covers[1] != item.covers[1]) {
            val url = item.covers[1]
            if (url.endsWith(".gif")) {
                _Glide.asGif()
                        .load(url)
                        .into(mCenterCoverView)
            } else {
                _Glide
                        .load(url)
                        .apply(_CoverRequestOptions)
                        .into(mCenterCoverView)
            }
        }

        if (oldItem == null || oldItem.covers[2] != item.covers[2]) {
            val url = item.covers[2]
            if (url.endsWith(".gif")) {
                _Glide.asGif()
                        .load(url)
                        .into(mRightCoverView)
            } else {
                _Glide
                        .load(url)
                        .apply(_CoverRequestOptions)
                        .into(mRightCoverView)
            }
        }

        // The remove icon is shown only for sticky items.
        if (oldItem == null || oldItem.isSticky != item.isSticky) {
            mRemoveView.visibility = if (item.isSticky) View.VISIBLE else View.GONE
        }

        // This check is not diffed against the old item, so rebinding an unread item emits another
        // BlankEvent on every call.
        if (!item.isRead) {
            _EventSubject.onNext(BlankEvent())
        }

        // Covers that are RoundMaskImageView instances also get the background color through
        // setColor. Other ImageView types are skipped by the safe cast.
        if (oldItem == null || options.getBackgroundColor() != oldItem.options.getBackgroundColor()) {
            itemView.setBackgroundColor(options.getBackgroundColor())

            (mLeftCoverView as? RoundMaskImageView)?.setColor(options.getBackgroundColor())
            (mCenterCoverView as? RoundMaskImageView)?.setColor(options.getBackgroundColor())
            (mRightCoverView as? RoundMaskImageView)?.setColor(options.getBackgroundColor())
        }

        if (oldItem == null || options.getTitleColor() != oldItem.options.getTitleColor()) {
            mTitleView.setTextColor(options.getTitleColor())
        }

        if (oldItem == null || options.getHintColor() != oldItem.options.getHintColor()) {
            mPublisherView.setTextColor(options.getHintColor())
            mTimeView.setTextColor(options.getHintColor())
        }

        // With comments present, the text uses the hint color when count is 0 and the selected
        // color otherwise. Each block also reruns when its own color changes. For example,
        // commentCount 12 with count 2 gets the selected color and the two-item hot icon.
        if ((oldItem == null || (oldItem.content.commentCount != content.commentCount || oldItem.count != item.count || options.getHintColor() != oldItem.options.getHintColor())) && content.commentCount > 0 && item.count == 0) {
            mCommentView.setTextColor(options.getHintColor())
        }

        if ((oldItem == null || (oldItem.content.commentCount != content.commentCount || oldItem.count != item.count || options.getSelectedColor() != oldItem.options.getSelectedColor())) && content.commentCount > 0 && item.count != 0) {
            mCommentView.setTextColor(options.getSelectedColor())
        }

        // Only count 0 gets the themed comment icon. isCountTintChanged compares the old options
        // with the new ones.
        if ((oldItem == null || (oldItem.content.commentCount != content.commentCount || oldItem.count != item.count || oldItem.options.isCountTintChanged(options))) && content.commentCount > 0 && item.count == 0) {
            mCommentView.setCompoundDrawablesWithIntrinsicBounds(null, null, options.getCommentIconDrawable(itemView.context), null)
        }

        // The hide icon is refreshed only while the item is sticky, because the view is hidden
        // otherwise.
        if ((oldItem == null || oldItem.isSticky != item.isSticky || oldItem.options.isCountTintChanged(options)) && item.isSticky) {
            mRemoveView.setImageDrawable(options.getHideNewsIconDrawable(itemView.context))
        }

        super.setItem(item)
    }

    /**
     * Stops a pending timer so it does not fire after detach. The reference is kept, but its
     * isDisposed becomes true, which lets the next scheduleEvent start a new timer.
     */
    override fun onDetached() {
        disposable?.dispose()
    }

    // After the delay, marks the bound item as read and reports it
    fun scheduleEvent(delay: Long) {
        // An item already read never schedules a timer. With no item bound, the timer still
        // starts, but its callback does nothing unless an item is bound by the time it fires.
        this.item?.run { if (isRead) return }
        // A live timer is left running, so repeated calls do not restart the delay. For example, a
        // call at 0 ms with delay 1000 followed by another call at 500 ms still fires at 1000 ms.
        if (disposable?.isDisposed == false) return
        disposable?.dispose()
        disposable = Observable.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // this.item is read when the timer fires, so if the holder was rebound in the
                    // meantime, the newer item is the one marked read. A null source falls back to
                    // content.source and a null rank to the adapter position. Errors go to
                    // ErrorConsumer.
                    this.item?.let {
                        it.isRead = true
                        _EventSubject.onNext(ContentSourceEvent(it.content.contentId, it.source
                                ?: it.content.source, it.rank
                                ?: adapterPosition, it.content.serverIndex, it.kind))
                    }
                }, ErrorConsumer())
    }
}
