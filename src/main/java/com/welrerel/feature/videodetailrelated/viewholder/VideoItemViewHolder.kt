/*
 * Binds a VideoItem to a list row showing the cover, title, publisher, time, comment count and
 * duration, and reports clicks and impressions through a shared event subject. setItem compares
 * the incoming item with the one already bound and updates only the views whose inputs changed,
 * then stores the new item through the superclass. A tap posts an ItemClickEvent. startDelayedPlay
 * runs a one-shot timer that marks the item played and posts a ContentTypeEvent, and onDetached
 * disposes of that timer.
 */
package com.welrerel.feature.videodetailrelated.viewholder

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.event.BlankEvent
import com.welrerel.app.event.ContentTypeEvent
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.createVideoCommentIcon
import com.welrerel.app.theme.fillColorOf
import com.welrerel.app.theme.iconChanged
import com.welrerel.app.theme.primaryColorOf
import com.welrerel.app.theme.secondaryColorOf
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.videodetailrelated.event.ItemClickEvent
import com.welrerel.feature.zonevideotab.item.VideoItem
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import binding.ViewBinder

class VideoItemViewHolder(parent: ViewGroup,
                          layoutId: Int,
                          private val coverOptions: RequestOptions,
                          private val glide: RequestManager,
                          private val eventSubject: Subject<Any>
) : ItemViewHolder<VideoItem>(parent, layoutId) {

    internal val coverView: ImageView by ViewBinder.bindView(this, R.id.content_iv_cover)
    internal val titleView: TextView by ViewBinder.bindView(this, com.zalo.news.R.id.content_tv_title)
    private val publisherView: TextView by ViewBinder.bindView(this, com.zalo.news.R.id.content_tv_publisher)
    private val timeView: TextView by ViewBinder.bindView(this, com.zalo.news.R.id.content_tv_time)
    internal val commentView: TextView by ViewBinder.bindView(this, R.id.content_tv_comment)
    private val durationView: TextView by ViewBinder.bindView(this, R.id.content_tv_duration)

    private var timerDisposable: io.reactivex.disposables.Disposable? = null

    init {
        itemView.setOnClickListener {
            dispatchItemClick()
        }
    }

    private fun dispatchItemClick() {
        item?.let {
            eventSubject.onNext(ItemClickEvent(it))
        }
    }

    override fun setItem(item: VideoItem) {
        val oldItem = this.item
        val newItem = item
        val content = newItem.videoContent
        val theme = newItem.theme
        if (oldItem == null || oldItem.videoContent.title != content.title)
            titleView.text = TextFormatter.HtmlTextUtils.formatText(content.title)

        // The title text and the text size are checked separately. When only the size changes, the
        // title text is not reassigned, so requestLayout is called by hand after the size change.
        if (oldItem == null || oldItem.textSize != newItem.textSize) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, newItem.textSize)
            if (oldItem != null && oldItem.videoContent.title == content.title) {
                titleView.requestLayout()
            }
        }
        // The duration text is set only when the duration is shown, so a hidden view keeps its old
        // text.
        if (oldItem == null || oldItem.videoContent.body.isShowDuration != content.body.isShowDuration || oldItem.videoContent.body.duration != content.body.duration) {
            if (!content.body.isShowDuration) {
                durationView.visibility = View.GONE
            } else {
                durationView.visibility = View.VISIBLE
                durationView.text = content.body.duration
            }
        }

        if (oldItem == null || oldItem.videoContent.publisherName != content.publisherName) {
            if (content.publisherName.isNullOrEmpty()) {
                publisherView.visibility = View.GONE
            } else {
                publisherView.visibility = View.VISIBLE
                publisherView.text = itemView.context.getString(R.string.lbPublisher1, content.publisherName)
            }
        }

        // A count of zero or less hides the comment view; otherwise the count is shown as a plain
        // number.
        if (oldItem == null || oldItem.videoContent.commentCount != content.commentCount) {
            if (content.commentCount > 0) {
                commentView.visibility = View.VISIBLE
                commentView.text = content.commentCount.toString()
            } else commentView.visibility = View.GONE
        }
        // The time is wrapped in lbTime2 only when there are comments, so this block reruns when
        // either the count or the time changes. Example: with a count of 0 the time is shown as
        // is, and with a count of 3 it is formatted through lbTime2.
        if (oldItem == null || oldItem.videoContent.commentCount != content.commentCount || oldItem.time != newItem.time) {
            if (content.commentCount > 0) {
                timeView.text = itemView.context.getString(R.string.lbTime2, newItem.time)
            } else {
                timeView.text = newItem.time
            }
        }
        if (oldItem == null || oldItem.coverUrl != newItem.coverUrl) {
            glide.load(newItem.coverUrl).apply(coverOptions).into(coverView)
        }
        // This is posted on every bind of an unplayed item, not only when the item changes.
        if (!newItem.played) eventSubject.onNext(BlankEvent())
        // The fill colour also tints the cover when it is a RoundMaskImageView; any other image
        // view gets only the row background.
        if (oldItem == null || oldItem.theme.fillColorOf() != theme.fillColorOf()) {
            itemView.setBackgroundColor(theme.fillColorOf())
            (coverView as? RoundMaskImageView)?.setColor(theme.fillColorOf())
        }
        if (oldItem == null || oldItem.theme.primaryColorOf() != theme.primaryColorOf()) {
            titleView.setTextColor(theme.primaryColorOf())
        }
        if (oldItem == null || oldItem.theme.secondaryColorOf() != theme.secondaryColorOf()) {
            publisherView.setTextColor(theme.secondaryColorOf())
            timeView.setTextColor(theme.secondaryColorOf())
            commentView.setTextColor(theme.secondaryColorOf())
        }
        // The icon is rebuilt only for a positive count; with zero comments it is left alone
        // because the view was hidden above.
        if (oldItem == null || oldItem.videoContent.commentCount != content.commentCount || iconChanged(oldItem.theme, theme)) {
            if (content.commentCount > 0) {
                commentView.setCompoundDrawablesWithIntrinsicBounds(null, null, theme.createVideoCommentIcon(itemView.context), null)
            }
        }
        // The superclass call comes last, so this.item still holds the previous item during all
        // the comparisons above.
        super.setItem(item)
    }

    /**
     * Cancels a pending delayed-play timer so it cannot fire for a row that has been detached.
     */
    override fun onDetached() {
        timerDisposable?.dispose()
    }

    // Marks the item as played after the delay and posts a ContentTypeEvent for it.
    fun startDelayedPlay(delayMillis: Long) {
        // Returns early for an item that is already played, or while a timer is still running, so
        // repeated calls do not restart the countdown. Example: calls at 0 ms and 300 ms with a
        // 1000 ms delay fire once, at about 1000 ms.
        if (item?.played == true) return
        if (timerDisposable?.isDisposed() == false) return
        timerDisposable?.dispose()
        timerDisposable = io.reactivex.Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    // Reads the item bound when the timer fires, which can differ from the one
                    // bound at the start if the holder was rebound in between.
                    item?.let {
                        it.played = true
                        val videoId = it.videoContent.videoId
                        // The source gets a "_newlayout" suffix, and a missing index is sent as 0.
                        val source = it.videoContent.body.source + "_newlayout"
                        eventSubject.onNext(ContentTypeEvent(videoId, source, it.index ?: 0, it.videoContent.serverIndex, ContentTypeEvent.ContentType.VIDEOV2))
                    }
                }, ErrorConsumer())
    }
}
