/*
 * Binds a poll item to its multi-choice row and turns taps and time on screen into events on
 * eventSubject. setItem copies the fields shared by PollItem and PollResultItem into a Row, sizes
 * the root view's option list to the poll, and then fills the title, options, publisher line,
 * counts and colors from the Row's style. Click listeners read the bound item or option at tap
 * time. scheduleImpressionLog starts one timer that marks the item exposed and posts a
 * ContentTypeEvent, and onDetached cancels that timer if it is still pending.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.event.BlankEvent
import com.welrerel.app.event.ContentTypeEvent
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.BackgroundStyle
import com.welrerel.app.theme.accentColorOf
import com.welrerel.app.theme.backgroundColorOf
import com.welrerel.app.theme.borderColorOf
import com.welrerel.app.theme.checkedColorOf
import com.welrerel.app.theme.dividerColorOf
import com.welrerel.app.theme.iconColorOf
import com.welrerel.app.theme.outlineColorOf
import com.welrerel.app.theme.textColorOf
import com.welrerel.app.view.ContentPollMultiChoiceView
import com.welrerel.app.view.ContentPollMultiChoiceView2
import com.welrerel.app.view.PollOptionMultiView
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.zonecontenttab.event.PollOptionSelection
import com.welrerel.feature.zonecontenttab.event.PollState
import com.welrerel.feature.zonecontenttab.item.PollItem
import com.welrerel.feature.zonecontenttab.item.PollItemBase
import com.welrerel.feature.zonecontenttab.item.PollResultItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.Subject
import binding.bindView
import java.util.concurrent.TimeUnit

/**
 * Multi-choice poll row (PollItem in the small layout, PollResultItem in the large one): one option
 * row per poll option; a tap on an option sends PollOptionSelection, a tap on the row or its
 * comment box sends PollState. Results show once voted or when the poll is read-only.
 */
open class MultiPollViewHolder(
        parent: ViewGroup,
        layoutId: Int,
        avatarRequestOptions: RequestOptions,
        glide: RequestManager,
        private val eventSubject: Subject<Any>
) : ItemViewHolder<PollItemBase>(parent, layoutId) {

    private val titleView: TextView by bindView(R.id.poll_tv_title)
    private val publisherView: TextView by bindView(R.id.poll_tv_publisher)
    private val timeView: TextView by bindView(R.id.poll_tv_time)
    private val commentView: TextView by bindView(R.id.poll_tv_comment)
    private val endTimeView: TextView by bindView(R.id.poll_tv_end_time)
    private val numVotesView: TextView by bindView(R.id.poll_tv_votes)
    /**
     * The comment box sends PollState with true and the row itself sends it with false; setItem
     * shows the box only when results show and the publisher line does.
     */
    private val commentBoxView: View by bindView(R.id.poll_fl_comment)
    /**
     * This holds the timer from scheduleImpressionLog. It stays set after disposal, and a disposed
     * value counts as no pending timer.
     */
    private var pendingDisposable: Disposable? = null

    /**
     * These listeners are set once per holder and read the item bound at tap time, so a null item
     * sends nothing.
     */
    init {
        itemView.setOnClickListener { item?.poll?.let { eventSubject.onNext(PollState(it, false)) } }
        commentBoxView.setOnClickListener { item?.poll?.let { eventSubject.onNext(PollState(it, true)) } }
    }

    /**
     * The root view's option count is set before its option views are read, and any other root
     * type gives no views, so no option is bound. setItem indexes poll.options by view index, so
     * the views must not outnumber the options.
     */
    private fun optionViews(count: Int): List<PollOptionMultiView> {
        val root = itemView
        return when (root) {
            is ContentPollMultiChoiceView -> { root.setNumOptions(count); root.getOptionsViews() }
            is ContentPollMultiChoiceView2 -> { root.setNumOptions(count); root.optionsViews }
            else -> emptyList()
        }
    }

    override fun setItem(item: PollItemBase) {
        val poll = item.poll
        // Any item other than these two returns at once, which leaves the views as they were and
        // skips super.setItem.
        val row = when (item) {
            is PollItem -> Row(item.timeText, item.endTimeText, item.titleTextSize, item.showPublisher, item.isReadOnly, item.isExposed, item.backgroundStyle)
            is PollResultItem -> Row(item.timeText, item.endTimeText, item.titleTextSize, item.showPublisher, item.isReadOnly, item.isExposed, item.backgroundStyle)
            else -> return
        }
        val style = row.style
        // When the publisher line is shown, the text is the poll's title; otherwise it is the
        // description. Null or empty text hides the view.
        val text = if (row.showPublisher) poll.title else poll.description
        titleView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        titleView.text = TextFormatter.format(text)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, row.titleTextSize)

        // For example, a poll that is not voted but is read-only gives true, so the percents show.
        val showResult = poll.isVoted || row.isReadOnly
        optionViews(poll.options.size).forEachIndexed { i, view ->
            val option = poll.options[i]
            view.setOptionText(option.option ?: "")
            view.setChecked(option.isSelected)
            view.setPercentVisible(showResult)
            // With results hidden the bar goes back to 0, so a reused view shows no earlier poll's
            // percent.
            if (showResult) view.setPercent(option.percent) else view.setProgress(0f)
            view.setStrokeColor(if (option.isSelected) style.accentColorOf() else style.dividerColorOf())
            view.setTextColor(if (option.isSelected) style.checkedColorOf() else style.outlineColorOf())
            view.setCheckColor(style.accentColorOf())
            view.setOnClickListener { eventSubject.onNext(PollOptionSelection(poll, option)) }
        }

        publisherView.visibility = if (row.showPublisher) View.VISIBLE else View.GONE
        publisherView.text = itemView.context.getString(R.string.lbPublisher1, poll.publisherName)
        timeView.visibility = publisherView.visibility
        // For example, with 3 comments and the publisher shown, the count reads 3 and the time
        // uses lbTime2. Zero comments or a hidden publisher show the bare time text.
        if (poll.commentCount > 0 && row.showPublisher) {
            commentView.visibility = View.VISIBLE
            commentView.text = poll.commentCount.toString()
            timeView.text = itemView.context.getString(R.string.lbTime2, row.timeText)
        } else {
            commentView.visibility = View.GONE
            timeView.text = row.timeText
        }
        endTimeView.visibility = if (poll.endTime == 0L) View.GONE else View.VISIBLE
        endTimeView.text = row.endTimeText
        numVotesView.text = itemView.context.getString(R.string.poll_numvotes, poll.voteCount)
        commentBoxView.visibility = if (showResult && row.showPublisher) View.VISIBLE else View.GONE

        // style may be null, and the color extensions are called on it without a null check, so
        // they take a nullable receiver.
        itemView.setBackgroundColor(style.borderColorOf())
        titleView.setTextColor(style.backgroundColorOf())
        endTimeView.setTextColor(style.textColorOf())
        listOf(publisherView, timeView, commentView, numVotesView).forEach { it.setTextColor(style.iconColorOf()) }

        // Every bind of an item not yet exposed posts a BlankEvent.
        if (!row.isExposed) eventSubject.onNext(BlankEvent())
        super.setItem(item)
    }

    /**
     * This cancels a running timer, so a row that leaves the screen before the delay ends is not
     * reported.
     */
    override fun onDetached() {
        pendingDisposable?.dispose()
    }

    /**
     * Reports the poll as seen (ContentTypeEvent) once it has stayed on screen for delayInMillis;
     * an exposed item never reports again, and only one report is pending at a time.
     */
    fun scheduleImpressionLog(delayInMillis: Long) {
        // The item is captured here, so the report names this item even if the holder is rebound
        // before the timer fires.
        val current = item ?: return
        if (isExposed(current) || pendingDisposable?.isDisposed == false) return
        // timer emits once after the delay, and observeOn moves the handler to the main thread,
        // where the item is changed and the event is posted.
        pendingDisposable = Observable.timer(delayInMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    current.let {
                        // isExposed is set before posting, so later calls stop at the first check.
                        // Item types without a position fall back to adapterPosition.
                        val position = when (it) {
                            is PollItem -> { it.isExposed = true; it.position }
                            is PollResultItem -> { it.isExposed = true; it.position }
                            else -> null
                        }
                        eventSubject.onNext(ContentTypeEvent(
                                contentId = it.poll.pollId,
                                source = "",
                                position = position ?: adapterPosition,
                                sourceId = it.poll.serverIndex,
                                type = ContentTypeEvent.ContentType.POLL))
                    }
                }, ErrorConsumer())
    }

    private fun isExposed(item: PollItemBase) = (item as? PollItem)?.isExposed ?: (item as? PollResultItem)?.isExposed ?: false

    private class Row(val timeText: String, val endTimeText: String, val titleTextSize: Float, val showPublisher: Boolean,
                      val isReadOnly: Boolean, val isExposed: Boolean, val style: BackgroundStyle?)
}
