/*
 * Shows a QuestionItem2 as a card with a title, publisher, time, answer count and cover image,
 * themed from the item's extra, and reports activity through the shared event subject. setItem
 * compares each field with the bound item and updates only the views whose inputs changed, and it
 * sends a BlankEvent on every bind of an unselected item. A tap sends a QuestionPosition at once.
 * scheduleClickEvent starts a one-shot timer that later marks the item selected and sends a
 * ContentTypeEvent, and onDetached cancels that timer. delayDisposable is the state shared by
 * scheduling, the timer callback and detaching.
 */
package com.welrerel.feature.zonecontenttab.viewholder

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
import com.welrerel.app.text.HtmlTextUtils
import com.welrerel.app.theme.createGradientBackground
import com.welrerel.app.theme.createQnaHomepageIcon
import com.welrerel.app.theme.differsInGradientOrBorder
import com.welrerel.app.theme.differsInIconColor
import com.welrerel.app.theme.primaryColorOf
import com.welrerel.app.theme.secondaryColorOf
import com.welrerel.app.theme.tintColorOf
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.zonecontenttab.event.QuestionPosition
import com.welrerel.feature.zonecontenttab.item.QuestionItem2
import io.reactivex.disposables.Disposable
import binding.bindView
import java.util.concurrent.TimeUnit

class QuestionViewHolder3(parent: ViewGroup,
                          layoutId: Int,
                          private val coverOptions: RequestOptions,
                          private val glide: RequestManager,
                          private val eventSubject: io.reactivex.subjects.Subject<Any>)
    : ItemViewHolder<QuestionItem2>(parent, layoutId) {

    private val titleView: TextView by bindView(R.id.question_tv_title)
    private val publisherView: TextView by bindView(R.id.question_tv_publisher)
    private val timeView: TextView by bindView(R.id.question_tv_time)
    private val answerView: TextView by bindView(R.id.question_tv_answer)
    private val coverView: ImageView by bindView(R.id.question_iv_cover)
    private var delayDisposable: Disposable? = null

    init {
        itemView.setOnClickListener { dispatchClick() }
    }

    private fun dispatchClick() {
        item?.let {
            // The item's own position is used first; adapterPosition is used only when it is null.
            eventSubject.onNext(QuestionPosition(it.question, it.position ?: adapterPosition))
        }
    }

    override fun setItem(item: QuestionItem2) {
        // This is read before super.setItem(item) at the end. When it is null, every block below runs
        // and sets its view in full.
        val oldItem = this.item
        val question = item.question
        val extra = item.extra
        if (oldItem == null || oldItem.question.title != question.title) {
            titleView.text = HtmlTextUtils.format(question.title)
        }
        if (oldItem == null || oldItem.ratio != item.ratio) {
            // ratio is used directly as the text size in sp, so 16f gives 16sp.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.ratio)
            if (oldItem != null && oldItem.ratio == item.ratio) {
                titleView.requestLayout()
            }
        }
        if (oldItem == null || oldItem.question.publisherName != question.publisherName) {
            // A null or empty publisher name hides the row, so the format string is never shown
            // with nothing in it.
            if (question.publisherName.isNullOrEmpty()) {
                publisherView.visibility = View.GONE
            } else {
                publisherView.visibility = View.VISIBLE
                publisherView.text = itemView.resources.getString(R.string.lbPublisher1, question.publisherName)
            }
        }
        if (oldItem == null || oldItem.time != item.time) {
            timeView.text = item.time
        }
        if (oldItem == null || oldItem.question.answerCount != question.answerCount) {
            // With answerCount 0 the count line is hidden; with 3 it shows the lbAnswer text
            // formatted with 3.
            if (question.answerCount > 0) {
                answerView.visibility = View.VISIBLE
                answerView.text = itemView.resources.getString(R.string.lbAnswer, question.answerCount)
            } else {
                answerView.visibility = View.GONE
            }
        }
        if (oldItem == null || oldItem.covers != item.covers) {
            // Only the first cover is shown; an empty list, or a first entry that is null or
            // empty, loads the bg_no_img drawable instead.
            val cover = item.covers.firstOrNull()
            if (cover.isNullOrEmpty()) {
                glide.load(R.drawable.bg_no_img).apply(coverOptions).into(coverView)
            } else {
                glide.load(cover).apply(coverOptions).into(coverView)
            }
        }
        // This check does not compare with the old item, so each bind of an item whose selected
        // flag is still false sends another BlankEvent.
        if (!item.selected) {
            eventSubject.onNext(BlankEvent())
        }
        if (oldItem == null || oldItem.extra.differsInGradientOrBorder(extra)) {
            itemView.background = extra.createGradientBackground(itemView.context)
        }
        if (oldItem == null || oldItem.extra.tintColorOf() != extra.tintColorOf()) {
            (coverView as? RoundMaskImageView)?.setColor(extra.tintColorOf())
        }
        if (oldItem == null || oldItem.extra.primaryColorOf() != extra.primaryColorOf()) {
            titleView.setTextColor(extra.primaryColorOf())
        }
        if (oldItem == null || oldItem.extra.secondaryColorOf() != extra.secondaryColorOf()) {
            publisherView.setTextColor(extra.secondaryColorOf())
            timeView.setTextColor(extra.secondaryColorOf())
            answerView.setTextColor(extra.secondaryColorOf())
        }
        // The icon is attached only when there are answers; with none, the whole answer view is
        // already gone.
        if (oldItem == null || oldItem.question.answerCount != question.answerCount || oldItem.extra.differsInIconColor(extra)) {
            if (question.answerCount > 0) {
                answerView.setCompoundDrawablesWithIntrinsicBounds(null, null, extra.createQnaHomepageIcon(itemView.context), null)
            }
        }
        super.setItem(item)
    }

    override fun onDetached() {
        // Cancelling here keeps a pending timer from marking an item selected or sending an event
        // after the view has left the list.
        delayDisposable?.dispose();
    }

    // After the delay, marks the item as selected and reports it once; skipped if already selected or still pending.
    fun scheduleClickEvent(delay: Long) {
        if (item?.selected == true) {
            return
        }
        // A null or disposed handle means no timer is pending, so a new one starts; while one is
        // pending, further calls are ignored and the first delay stands.
        if (delayDisposable?.isDisposed != false) {
            delayDisposable?.dispose()
            // The timer emits once after delay milliseconds, and the result is delivered on the
            // main thread, where the item and the views are touched.
            delayDisposable = io.reactivex.Observable.timer(delay, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({
                        // The item is read when the timer fires, so if the holder was rebound in
                        // the meantime, the newly bound item is the one marked and reported.
                        item?.let {
                            // Setting selected stops later binds of this item from sending a
                            // BlankEvent and makes later scheduleClickEvent calls return early.
                            it.selected = true
                            eventSubject.onNext(ContentTypeEvent(it.question.questionId, "", it.position
                                    ?: adapterPosition, it.question.serverIndex, ContentTypeEvent.ContentType.QUESTION))
                        }
                    }, ErrorConsumer())
        }
    }
}
