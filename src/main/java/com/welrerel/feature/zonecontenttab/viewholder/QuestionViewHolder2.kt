/*
 * Binds a question row to four text views, a background and text colours. Each part is compared
 * against the item bound before and updated only when it differs, or on the first bind. A click
 * posts a QuestionPosition to the shared event subject. scheduleEvent starts a main-thread timer
 * that marks the bound item read and posts a ContentTypeEvent, and onDetached cancels any timer
 * still pending.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.event.BlankEvent
import com.welrerel.app.event.ContentTypeEvent
import com.welrerel.app.text.TextFormatter
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.zonecontenttab.event.QuestionPosition
import com.welrerel.feature.zonecontenttab.item.SimpleQuestionZoneItem
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import com.welrerel.app.theme.borderColorOf
import com.welrerel.app.theme.createGradientBackground
import com.welrerel.app.theme.createQnaHomepageIcon
import com.welrerel.app.theme.differsInGradientOrBorder
import com.welrerel.app.theme.differsInIconColor
import com.welrerel.app.theme.primaryColorOf
import com.welrerel.app.theme.secondaryColorOf

class QuestionViewHolder2(parent: ViewGroup, layout: Int, private val _EventSubject: Subject<Any>) :
        ItemViewHolder<SimpleQuestionZoneItem>(parent, layout) {

    private val _TitleView by bindView<TextView>(R.id.question_tv_title)
    private val _PublisherView by bindView<TextView>(R.id.question_tv_publisher)
    private val _TimeView by bindView<TextView>(R.id.question_tv_time)
    private val _AnswerView by bindView<TextView>(R.id.question_tv_answer)

    init {
        // The listener is set once, so it acts on whatever item is bound at click time. A click
        // before any bind posts nothing.
        itemView.setOnClickListener { postClickEvent() }
    }

    private fun postClickEvent() {
        val item = item
        if (item != null) {
            // A non-null rank wins. For example, rank 3 gives 3, and a null rank on adapter row 5
            // gives 5.
            val position = item.rank ?: adapterPosition
            _EventSubject.onNext(QuestionPosition(item.question, position))
        }
    }

    override fun setItem(item: SimpleQuestionZoneItem) {
        val oldItem = this.item
        val newQuestion = item.question
        val newOptions = item.options
        if (oldItem == null || oldItem.question.title != newQuestion.title) {
            _TitleView.text = TextFormatter.format(newQuestion.title)
        }
        if (oldItem == null || oldItem.rating != item.rating) {
            // rating is used directly as the size in sp, so 16 gives 16 sp.
            _TitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.rating)
            // This extra layout request happens only when the size changed but the title text did
            // not.
            if (oldItem != null && oldItem.question.title == newQuestion.title) {
                _TimeView.requestLayout()
            }
        }
        if (oldItem == null || oldItem.question.publisherName != newQuestion.publisherName) {
            // A null or empty publisher hides the view as GONE, so it takes no space.
            if (newQuestion.publisherName.isNullOrEmpty()) {
                _PublisherView.visibility = View.GONE
            } else {
                _PublisherView.visibility = View.VISIBLE
                _PublisherView.text = itemView.resources.getString(R.string.lbPublisher1, newQuestion.publisherName)
            }
        }
        if (oldItem == null || oldItem.time != item.time) {
            _TimeView.text = item.time
        }
        if (oldItem == null || oldItem.question.answerCount != newQuestion.answerCount) {
            // A count of zero or less hides the answer label.
            if (newQuestion.answerCount > 0) {
                _AnswerView.visibility = View.VISIBLE
                _AnswerView.text = itemView.context.resources.getString(R.string.lbAnswer, newQuestion.answerCount)
            } else {
                _AnswerView.visibility = View.GONE
            }
        }

        // This runs on every bind of an unread item, not only on change, so binding the same
        // unread item again posts another BlankEvent.
        if (!item.isRead) {
            _EventSubject.onNext(BlankEvent())
        }

        // Pinned rows get a gradient background, and unpinned rows a flat border colour. Each
        // branch compares the pinned state and only the style values it uses.
        if (item.isPinned) {
            // A switch from unpinned to pinned always rebuilds the gradient, whatever the options
            // compare as.
            if (oldItem == null || !oldItem.isPinned || oldItem.options.differsInGradientOrBorder(newOptions)) {
                itemView.background = newOptions.createGradientBackground(itemView.context)
            }
        } else {
            // A switch from pinned to unpinned always replaces the gradient with the flat colour.
            if (oldItem == null || oldItem.isPinned || oldItem.options.borderColorOf() != newOptions.borderColorOf()) {
                itemView.setBackgroundColor(newOptions.borderColorOf())
            }
        }

        if (oldItem == null || oldItem.options.primaryColorOf() != newOptions.primaryColorOf()) {
            _TitleView.setTextColor(newOptions.primaryColorOf())
        }
        if (oldItem == null || oldItem.options.secondaryColorOf() != newOptions.secondaryColorOf()) {
            _PublisherView.setTextColor(newOptions.secondaryColorOf())
            _TimeView.setTextColor(newOptions.secondaryColorOf())
            _AnswerView.setTextColor(newOptions.secondaryColorOf())
        }

        // The icon is set only for a positive count. When the count drops to zero, the drawable
        // stays, but the label is already GONE.
        if ((oldItem == null || oldItem.question.answerCount != newQuestion.answerCount || oldItem.options.differsInIconColor(newOptions)) && newQuestion.answerCount > 0) {
            _AnswerView.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    newOptions.createQnaHomepageIcon(itemView.context),
                    null
            )
        }

        // The base binding runs last, so every comparison above reads the earlier item through
        // this.item.
        super.setItem(item)
    }

    /**
     * Holds the pending read timer. It stays null until the first scheduleEvent.
     */
    private var timerDisposable: Disposable? = null

    override fun onDetached() {
        // Disposing stops the read event from firing for a holder that has left the window. A
        // later scheduleEvent sees the timer as disposed and can start a new one.
        timerDisposable?.dispose()
    }

    // After [millis] ms marks the current item as read and posts a content event,
    // unless it is already read or a timer is still pending.
    fun scheduleEvent(millis: Long) {
        val item = item
        // With no item bound, the timer is still started, and the callback checks again when it
        // fires.
        if (item != null && item.isRead) return
        val timerDisposable = timerDisposable
        // A pending timer is never restarted. For example, scheduleEvent(1000) followed 200 ms
        // later by scheduleEvent(500) keeps the first countdown, and the event fires once, at 1000
        // ms.
        if (timerDisposable != null && !timerDisposable.isDisposed) return
        this.timerDisposable?.dispose()
        // Observable.timer emits on RxJava's computation scheduler, so observeOn is what moves the
        // callback onto the main thread.
        this.timerDisposable = Observable
                .timer(millis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // This reads the item bound when the timer fires, which may differ from the
                    // one bound when it was scheduled. The callback runs on the main thread.
                    val viewHolderItem = this.item
                    if (viewHolderItem != null) {
                        // Setting the flag makes later scheduleEvent calls return early. It also
                        // stops setItem from posting BlankEvent for this item.
                        viewHolderItem.isRead = true
                        // The position uses the same rank-or-adapter-position fallback as a click.
                        // Errors from the stream go to ErrorConsumer.
                        _EventSubject.onNext(
                                ContentTypeEvent(
                                        viewHolderItem.question.questionId,
                                        "",
                                        viewHolderItem.rank ?: adapterPosition,
                                        viewHolderItem.question.serverIndex,
                                        ContentTypeEvent.ContentType.QUESTION
                                )
                        )
                    }
                }, ErrorConsumer())
    }
}
