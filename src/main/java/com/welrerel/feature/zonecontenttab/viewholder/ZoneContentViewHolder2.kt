/*
 * Binds a ZoneItem into a list row with a cover, title, description, publisher, author, comment
 * count and badges, and turns the row's clicks and a delayed view timer into events on one shared
 * subject. setItem compares the incoming item with the one still held in this.item and touches
 * only the views whose inputs changed, so rebinding equal data does little work. Several steps
 * read visibilities that earlier steps set, so their order matters. scheduleViewEvent and
 * onDetached share a single timer subscription.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import binding.bindBool
import binding.bindView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.event.BlankEvent
import com.welrerel.app.event.ContentSourceEvent
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.getBackgroundColor
import com.welrerel.app.theme.getCommentIconDrawable
import com.welrerel.app.theme.getHideNewsIconDrawable
import com.welrerel.app.theme.getHintColor
import com.welrerel.app.theme.getSelectedColor
import com.welrerel.app.theme.getSubtitleColor
import com.welrerel.app.theme.getTitleColor
import com.welrerel.app.theme.isCountTintChanged
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.zonecontenttab.event.ContentHolder
import com.welrerel.feature.zonecontenttab.event.ContentLabel
import com.welrerel.feature.zonecontenttab.event.ContentPosition
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem
import com.welrerel.feature.zonecontenttab.item.ZoneItem
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit

/**
 * Generic over the item type so that subclasses can bind ZoneItem subtypes; coverOptions is
 * applied to every cover load, and eventSubject receives every event this holder emits.
 */
open class ZoneContentViewHolder2<T : ZoneItem>(
        parent: ViewGroup,
        layoutId: Int,
        private val coverOptions: RequestOptions,
        private val glide: RequestManager,
        private val eventSubject: Subject<Any>
) : ItemViewHolder<T>(parent, layoutId) {

    /**
     * The views declared internal rather than private can be reached from elsewhere in the same
     * module; the private ones are used only here.
     */
    internal val coverView by bindView<ImageView>(R.id.content_iv_cover)
    internal val titleView by bindView<TextView>(R.id.content_tv_title)
    private val descriptionView by bindView<TextView>(R.id.content_tv_desc)
    private val publisherView by bindView<TextView>(R.id.content_tv_publisher)
    private val timeView by bindView<TextView>(R.id.content_tv_time)
    internal val commentView by bindView<TextView>(R.id.content_tv_comment)
    private val videoView by bindView<ImageView>(R.id.content_iv_video)
    internal val deleteView by bindView<View>(R.id.content_iv_delete)
    private val indicatorView by bindView<View>(R.id.content_view_indicator)
    internal val removeView by bindView<ImageView>(R.id.content_iv_remove)

    /** The comment count and the delete button, which the history list's holder swaps as its bookmark twin does. */
    fun getPrimaryView(): View = commentView
    fun getAlternateView(): View = deleteView

    /**
     * Read from a bool resource, so its value follows the resource qualifiers of the current
     * configuration; when true, the description is never shown.
     */
    private val isPhone by bindBool(R.bool.isPhone)
    /**
     * The pending view timer. onDetached disposes it but leaves it non-null, so scheduleViewEvent
     * tests isDisposed as well as null.
     */
    private var disposable: Disposable? = null

    /**
     * The delete view emits the ContentHolder event from emitCommentEvent rather than a removal;
     * the remove view emits ContentLabel.
     */
    init {
        itemView.setOnClickListener { emitOpenEvent() }
        deleteView.setOnClickListener { emitCommentEvent() }
        removeView.setOnClickListener { emitRemoveEvent() }
    }

    override fun setItem(item: T) {
        // oldItem is read before super.setItem runs at the end. A null oldItem means a first bind,
        // which makes every condition below true and sets every view.
        val oldItem = this.item
        val content = item.content
        val action = item.options

        if (oldItem == null || oldItem.title != item.title) {
            titleView.text = TextFormatter.fromHtml(item.title)
        }
        if (oldItem == null || oldItem.imageWidth != item.imageWidth) {
            // The title's text size in sp comes from imageWidth, so an imageWidth of 16 gives a
            // 16sp title.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.imageWidth.toFloat())
            // An explicit relayout is requested only when the size changed but the title text did
            // not.
            if (oldItem != null && oldItem.title == item.title) {
                titleView.requestLayout()
            }
        }
        if (oldItem == null || oldItem.content.description != content.description) {
            // The description shows only when the layout is not a phone and the text is non-empty;
            // otherwise it is hidden.
            if (!isPhone && !content.description.isNullOrEmpty()) {
                descriptionView.visibility = View.VISIBLE
                descriptionView.text = TextFormatter.fromHtml(content.description)
            } else {
                descriptionView.visibility = View.GONE
            }
        }
        // The size is reapplied when the description or imageHeight changes, but only while the
        // description is visible, so a hidden description keeps its old size.
        if ((oldItem == null || oldItem.content.description != content.description)
                || oldItem.imageHeight != item.imageHeight) {
            if (!isPhone && !content.description.isNullOrEmpty()) {
                descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.imageHeight.toFloat())
                if (oldItem != null && oldItem.content.description == content.description) {
                    descriptionView.requestLayout()
                }
            }
        }
        if (oldItem == null || oldItem.content.commentCount != content.commentCount) {
            // A count of zero hides the comment view. The steps that follow read this visibility,
            // so it must be set first.
            if (content.commentCount > 0) {
                commentView.visibility = View.VISIBLE
                commentView.text = content.commentCount.toString()
            } else {
                commentView.visibility = View.GONE
            }
        }
        if ((oldItem == null || oldItem.content.commentCount != content.commentCount ||
                        oldItem.count != item.count)
                && content.commentCount > 0) {
            // A count of 1, 2 or 3 selects a hot icon variant. Any other value leaves the drawable
            // alone here; count 0 gets the theme icon further down.
            when (item.count) {
                1 -> commentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_icon_comment_quantity_hot, 0)
                2 -> commentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_icon_comment_quantity_hot_2items, 0)
                3 -> commentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_icon_comment_quantity_hot_3items, 0)
            }
        }
        // commentCount is part of this condition because the author text depends on whether the
        // comment view is visible.
        if (oldItem == null || oldItem.author != item.author || oldItem.content.commentCount != content.commentCount) {
            if (item.author.isNullOrEmpty()) {
                timeView.visibility = View.GONE
            } else {
                timeView.visibility = View.VISIBLE
                // With the comment count hidden, the bare author is shown; otherwise it is wrapped
                // in the lbPublisher1 format.
                timeView.text = item.author.let { if (commentView.visibility == View.GONE) it else itemView.context.getString(R.string.lbPublisher1, it) }
            }
        }
        // This depends on the comment and time visibilities set above. For example, a count of 0
        // and an empty author give the bare publisher name, while a count of 5 on a RECOMMEND item
        // gives the lbPublisher2 format.
        if (oldItem == null ||
                oldItem.kind != item.kind ||
                oldItem.content.publisherName != content.publisherName ||
                oldItem.author != item.author ||
                oldItem.content.commentCount != content.commentCount) {
            val publisherName = if (commentView.visibility == View.GONE &&
                    timeView.visibility == View.GONE) {
                content.publisherName
            } else when (item.kind) {
                ZoneItem.ZoneItemKind.RECOMMEND -> {
                    itemView.context.getString(R.string.lbPublisher2, content.publisherName)
                }
                ZoneItem.ZoneItemKind.SPOTLIGHT -> {
                    itemView.context.getString(R.string.lbPublisher3, content.publisherName)
                }
                else -> {
                    itemView.context.getString(R.string.lbPublisher1, content.publisherName)
                }
            }
            publisherView.text = publisherName
        }
        if (oldItem == null ||
                oldItem.content.hasVideo != content.hasVideo) {
            videoView.visibility = if (item.content.hasVideo) View.VISIBLE else View.GONE
        }
        // Recomputed on every bind without a diff; only a ZoneArticleItem with isSticky2 shows the
        // indicator.
        indicatorView.visibility =
                if (item !is ZoneArticleItem || !item.isSticky2) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

        // Reloads when the covers list is not equal to the previous one. Only the first entry is
        // shown, and first() throws on an empty list.
        if (oldItem == null || oldItem.covers != item.covers) {
            glide.load(item.covers.first())
                    .apply(coverOptions)
                    .into(coverView)
        }
        if (oldItem == null || oldItem.isSticky != item.isSticky) {
            // Sticky items show the remove button.
            removeView.visibility = if(item.isSticky) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // Emitted on every bind of an unread item, whether or not anything changed.
        if (!item.isRead) {
            eventSubject.onNext(BlankEvent())
        }

        if (oldItem == null || oldItem.options.getBackgroundColor() != action.getBackgroundColor()) {
            // The round mask is given the same color so the cover's corners blend into the row
            // background.
            itemView.setBackgroundColor(action.getBackgroundColor())
            (coverView as? RoundMaskImageView)?.setColor(action.getBackgroundColor())
        }
        if (oldItem == null || oldItem.options.getTitleColor() != action.getTitleColor()) {
            titleView.setTextColor(action.getTitleColor())
        }
        if (oldItem == null || oldItem.options.getSubtitleColor() != action.getSubtitleColor()) {
            descriptionView.setTextColor(action.getSubtitleColor())
        }
        if (oldItem == null || oldItem.options.getHintColor() != action.getHintColor()) {
            publisherView.setTextColor(action.getHintColor())
            timeView.setTextColor(action.getHintColor())
        }
        // The comment text uses the hint color when count is 0 and the selected color otherwise;
        // each branch also reruns when its own color changes.
        if ((oldItem == null || oldItem.content.commentCount != content.commentCount ||
                        oldItem.count != item.count || oldItem.options.getHintColor() != action.getHintColor())
                && content.commentCount > 0
                && item.count == 0) {
            commentView.setTextColor(action.getHintColor())
        }
        if ((oldItem == null || oldItem.content.commentCount != content.commentCount ||
                        oldItem.count != item.count || oldItem.options.getSelectedColor() != action.getSelectedColor())
                && content.commentCount > 0
                && item.count != 0) {
            commentView.setTextColor(action.getSelectedColor())
        }
        // For count 0 the comment icon comes from the theme, which complements the hot variants
        // chosen by count above.
        if ((oldItem == null || oldItem.content.commentCount != content.commentCount ||
                        oldItem.count != item.count || oldItem.options.isCountTintChanged(action))
                && content.commentCount > 0
                && item.count == 0) {
            commentView.setCompoundDrawablesWithIntrinsicBounds(null, null, action.getCommentIconDrawable(itemView.context), null)
        }
        // The hide icon is refreshed when stickiness or the count tint changes, and only for
        // sticky items.
        if ((oldItem == null || oldItem.isSticky != item.isSticky ||
                        oldItem.options.isCountTintChanged(action))
                && item.isSticky) {
            removeView.setImageDrawable(action.getHideNewsIconDrawable(itemView.context))
        }
        // Called last so that every comparison above sees the previously bound item.
        super.setItem(item)
    }

    override fun onDetached() {
        // Stops a pending view timer so it cannot fire after the holder is detached.
        disposable?.dispose()
    }

    // After the delay, marks the item as read and reports it once
    fun scheduleViewEvent(delayMillis: Long) {
        // An item already read never starts a timer.
        if (this.item?.isRead == true) return
        // Starts a timer only when none is pending, so repeated calls while one runs keep the
        // first delay rather than restarting it.
        if (disposable == null || disposable?.isDisposed == true) {
            disposable?.dispose()
            // Observable.timer emits on RxJava's computation scheduler by default, so observeOn
            // moves the callback to the main thread before it touches the item and the adapter
            // position.
            disposable = io.reactivex.Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Long> {
                        // Reads whichever item is bound when the timer fires, not the one bound
                        // when it was scheduled.
                        val item = this.item
                        item?.let { item ->
                            item.isRead = true
                            // The source falls back to content.source and the rank falls back to
                            // adapterPosition when the item's own values are null.
                            eventSubject.onNext(ContentSourceEvent(
                                    item.content.contentId,
                                    item.source ?: item.content.source,
                                    item.rank ?: adapterPosition,
                                    item.content.serverIndex,
                                    item.kind
                            ))
                        }
                    }, ErrorConsumer())
        }
    }

    private fun emitOpenEvent() {
        val item = this.item
        item?.let {
            // The source is passed through as it is, even when null; the rank falls back to
            // adapterPosition.
            eventSubject.onNext(ContentPosition(item.content, item.source, item.rank ?: adapterPosition))
        }
    }

    private fun emitCommentEvent() {
        val item = this.item
        item?.let {
            eventSubject.onNext(ContentHolder(item.content))
        }
    }

    private fun emitRemoveEvent() {
        val item = this.item
        item?.let {
            // Carries the first cover along with the content, so covers must be non-empty here as
            // well.
            eventSubject.onNext(ContentLabel(item.content, item.covers.first()))
        }
    }

}
