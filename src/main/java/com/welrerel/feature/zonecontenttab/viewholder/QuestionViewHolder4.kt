/*
 * Binds a question card: title, optional publisher line, time, answer count with an icon, first
 * cover image, and colors taken from the item's extra style. A tap posts a QuestionPosition.
 * scheduleImpression starts a delayed timer that marks the bound item selected and posts a
 * ContentTypeEvent, and onDetached cancels that timer. The item's selected flag is the state both
 * paths share: once it is set, scheduling is skipped and setItem stops posting BlankEvent.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.event.BlankEvent
import com.welrerel.app.event.ContentTypeEvent
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.zonecontenttab.event.QuestionPosition
import com.welrerel.feature.zonecontenttab.item.QuestionItem
import java.util.concurrent.TimeUnit
import com.welrerel.app.theme.borderColorOf
import com.welrerel.app.theme.createQnaHomepageIcon
import com.welrerel.app.theme.differsInIconColor
import com.welrerel.app.theme.primaryColorOf
import com.welrerel.app.theme.secondaryColorOf

class QuestionViewHolder4(parent: ViewGroup,
                          viewType: Int,
                          private val _CoverRequestOptions: com.bumptech.glide.request.RequestOptions,
                          private val _Glide: com.bumptech.glide.RequestManager,
                          private val _EventSubject: io.reactivex.subjects.Subject<Any>) : ItemViewHolder<QuestionItem>(parent, viewType) {
    private val _CoverView: ImageView by bindView(R.id.question_iv_cover)
    private val _TitleView: TextView by bindView(R.id.question_tv_title)
    private val _PublisherView: TextView by bindView(R.id.question_tv_publisher)
    private val _TimeView: TextView by bindView(R.id.question_tv_time)
    private val _AnswerView: TextView by bindView(R.id.question_tv_answer)
    /**
     * Holds the impression timer; null until the first schedule, and left disposed rather than
     * cleared after onDetached.
     */
    private var pendingTimer: io.reactivex.disposables.Disposable? = null

    init {
        itemView.setOnClickListener { notifyItemClicked() }
    }

    private fun notifyItemClicked() {
        // Taps before the first bind are ignored.
        val item = item ?: return
        // A badge overrides the position: badge 0 is sent as 0 even at adapter position 5; a null
        // badge falls back to adapterPosition.
        _EventSubject.onNext(QuestionPosition(item.question, item.badge ?: adapterPosition))
    }

    override fun setItem(item: QuestionItem) {
        val oldItem = this.item
        val question = item.question
        val badgeStyle = item.extra
        if (oldItem == null || oldItem.question.title != question.title) {
            _TitleView.text = TextFormatter.format(question.title)
        }
        if (oldItem == null || oldItem.ratio != item.ratio) {
            // The ratio is used directly as a size in sp, e.g. 16f gives 16sp text.
            _TitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.ratio)
            if (oldItem != null && oldItem.ratio == item.ratio) {
                _TitleView.requestLayout()
            }
        }
        if (oldItem == null || oldItem.question.publisherName != question.publisherName) {
            // Null or empty names hide the line, and a later non-empty name makes it visible
            // again.
            if (question.publisherName.isNullOrEmpty()) {
                _PublisherView.visibility = View.GONE
            } else {
                _PublisherView.visibility = View.VISIBLE
                _PublisherView.text = itemView.context.getString(R.string.lbPublisher1, question.publisherName)
            }
        }
        if (oldItem == null || oldItem.time != item.time) {
            _TimeView.text = item.time
        }
        if (oldItem == null || oldItem.question.answerCount != question.answerCount) {
            // Zero or negative counts hide the answer line.
            if (question.answerCount > 0) {
                _AnswerView.visibility = View.VISIBLE
                _AnswerView.text = itemView.context.resources.getString(R.string.lbAnswer, question.answerCount)
            } else {
                _AnswerView.visibility = View.GONE
            }
        }
        if (oldItem == null || oldItem.covers != item.covers) {
            // Only the first cover is shown, but the whole list is compared; first() throws on an
            // empty list.
            _Glide.load(item.covers.first())
                    .apply(_CoverRequestOptions)
                    .into(_CoverView)
        }

        // Posted on every bind while the item is unselected, not only when something changed.
        if (!item.selected) {
            _EventSubject.onNext(BlankEvent())
        }
        // The border color paints both the card background and, when the cover is a
        // RoundMaskImageView, its mask.
        if (oldItem == null || oldItem.extra.borderColorOf() != badgeStyle.borderColorOf()) {
            itemView.setBackgroundColor(badgeStyle.borderColorOf())
            (_CoverView as? RoundMaskImageView)?.setColor(badgeStyle.borderColorOf())
        }
        if (oldItem == null || oldItem.extra.primaryColorOf() != badgeStyle.primaryColorOf()) {
            _TitleView.setTextColor(badgeStyle.primaryColorOf())
        }
        if (oldItem == null || oldItem.extra.secondaryColorOf() != badgeStyle.secondaryColorOf()) {
            _PublisherView.setTextColor(badgeStyle.secondaryColorOf())
            _TimeView.setTextColor(badgeStyle.secondaryColorOf())
            _AnswerView.setTextColor(badgeStyle.secondaryColorOf())
        }
        if (oldItem == null || oldItem.question.answerCount != question.answerCount
                || oldItem.extra.differsInIconColor(badgeStyle)) {
            // At zero answers the old drawable is left in place, since the line is hidden anyway.
            if (question.answerCount > 0) {
                _AnswerView.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, badgeStyle.createQnaHomepageIcon(itemView.context), null)
            }
        }
        super.setItem(item)
    }

    override fun onDetached() {
        // Stops a pending impression from firing for a detached holder; a disposed timer lets a
        // later schedule start again.
        pendingTimer?.dispose()
    }

    // Marks the current item as seen after the delay and posts a one-time impression event.
    fun scheduleImpression(delay: Long) {
        val item = this.item
        if (item != null && item.selected) {
            return
        }
        val timer = pendingTimer
        // A still-running timer is not restarted, so repeated calls don't push the deadline back:
        // delay 1000 requested at t=0 and t=500 still fires at t=1000.
        if (timer != null && !timer.isDisposed()) {
            return
        }

        pendingTimer?.dispose()
        // Counts in milliseconds and delivers on the main thread, where the views and item are
        // touched; errors go to ErrorConsumer.
        pendingTimer = io.reactivex.Observable.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(io.reactivex.functions.Consumer<Long> {
                    // The item is read when the timer fires, so a holder rebound in the meantime
                    // marks its new item.
                    val currentItem = this@QuestionViewHolder4.item
                    if (currentItem != null) {
                        // Setting selected blocks further schedules and the BlankEvent in setItem
                        // for this item.
                        currentItem.selected = true
                        val position = currentItem.badge ?: adapterPosition
                        _EventSubject.onNext(ContentTypeEvent(currentItem.question.questionId,
                                "", position, currentItem.question.serverIndex, ContentTypeEvent.ContentType.QUESTION))
                    }
                }, ErrorConsumer())
    }
}
