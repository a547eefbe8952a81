/*
 * Binds a question item into a card showing its title, publisher, time, answer count, three covers
 * and theme colours. setItem compares the new item with the one bound before and updates only the
 * views whose values differ. A tap posts QuestionPosition on the shared event subject.
 * scheduleDelayedEvent starts a timer that, on the UI thread, marks the bound item read and posts
 * a ContentTypeEvent. onDetached cancels that timer.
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
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.event.BlankEvent
import com.welrerel.app.event.ContentTypeEvent
import com.welrerel.app.theme.borderColorOf
import com.welrerel.app.theme.createQnaHomepageIcon
import com.welrerel.app.theme.differsInIconColor
import com.welrerel.app.theme.primaryColorOf
import com.welrerel.app.theme.secondaryColorOf
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.zonecontenttab.event.QuestionPosition
import com.welrerel.feature.zonecontenttab.item.QuestionZoneItem
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class QuestionViewHolder(
        parent: ViewGroup,
        resId: Int,
        private val coverOptions: RequestOptions,
        private val glide: RequestManager,
        private val eventSubject: io.reactivex.subjects.Subject<Any>
) : ItemViewHolder<QuestionZoneItem>(parent, resId) {
    private val titleView by bindView<TextView>(R.id.question_tv_title)
    private val leftCoverView by bindView<ImageView>(R.id.question_iv_cover_left)
    private val centerCoverView by bindView<ImageView>(R.id.question_iv_cover)
    private val rightCoverView by bindView<ImageView>(R.id.question_iv_cover_right)
    private val publisherView by bindView<TextView>(R.id.question_tv_publisher)
    private val timeView by bindView<TextView>(R.id.question_tv_time)
    private val answerView by bindView<TextView>(R.id.question_tv_answer)
    /**
     * Handle of the pending read timer. When it is non-null and not disposed, a timer is running:
     * scheduleDelayedEvent checks this before starting another, and onDetached cancels it.
     */
    private var disposable: Disposable? = null
    init {
        itemView.setOnClickListener { dispatchItemClick() }
    }

    /**
     * Posts the bound item's question with its rank, or the adapter position when rank is null. An
     * unbound holder posts nothing.
     */
    private fun dispatchItemClick() {
        item?.let {
            eventSubject.onNext(QuestionPosition(it.question, it.rank ?: adapterPosition))
        }
    }

    override fun setItem(data: QuestionZoneItem) {
        // item is read before super.setItem(data) at the end, so it still holds the previous data.
        // Null means a first bind, where every field is set.
        val oldData = item
        val title = data.question
        val options = data.options
        if(oldData==null || oldData.question.title != title.title){
            titleView.text = TextFormatter.fromHtml(title.title)
        }
        if(oldData==null || oldData.rating!=data.rating){
            // The rating value is used directly as the title size in sp, so 17f gives 17sp text.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, data.rating)
            if(oldData!=null && oldData.rating==data.rating){
                titleView.requestLayout()
            }
        }
        if(oldData==null || oldData.question.publisherName!=title.publisherName) {
            // A null or empty publisher name hides the label entirely instead of showing it with a
            // blank name.
            if (title.publisherName.isNullOrEmpty()) {
                publisherView.visibility = View.GONE
            } else {
                publisherView.visibility = View.VISIBLE
                publisherView.text = itemView.resources.getString(R.string.lbPublisher1, title.publisherName)
            }
        }
        if(oldData==null || oldData.time!=data.time) {
            timeView.text = data.time
        }
        if(oldData==null || oldData.question.answerCount != title.answerCount) {
            // A count of zero or less hides the answer label, and the answer icon further down is
            // also skipped for such counts.
            if (title.answerCount > 0) {
                answerView.visibility = View.VISIBLE
                answerView.text = itemView.context.resources.getString(R.string.lbAnswer, title.answerCount)
            } else {
                answerView.visibility = View.GONE
            }
        }
        // Expects at least three covers, loaded left, center and right; a shorter list throws when
        // indexed. Because the check uses equality, an equal list held in a new object does not
        // trigger a reload.
        if(oldData==null || oldData.covers!=data.covers) {
            glide.load(data.covers[0]).apply(coverOptions).into(leftCoverView)
            glide.load(data.covers[1]).apply(coverOptions).into(centerCoverView)
            glide.load(data.covers[2]).apply(coverOptions).into(rightCoverView)
        }
        // Posted on every bind while the item is unread, whether or not any field changed.
        if (!data.isRead) {
            eventSubject.onNext(BlankEvent())
        }
        if (oldData == null || oldData.options.borderColorOf != options.borderColorOf) {
            itemView.setBackgroundColor(options.borderColorOf)
            // Only covers that are round-mask views take the border colour, so their mask matches
            // the card background set just above.
            if (leftCoverView is RoundMaskImageView) (leftCoverView as RoundMaskImageView).setColor(options.borderColorOf)
            if (centerCoverView is RoundMaskImageView) (centerCoverView as RoundMaskImageView).setColor(options.borderColorOf)
            if (rightCoverView is RoundMaskImageView) (rightCoverView as RoundMaskImageView).setColor(options.borderColorOf)
        }
        if (oldData == null || oldData.options.primaryColorOf != options.primaryColorOf) {
            titleView.setTextColor(options.primaryColorOf)
        }
        if (oldData == null || oldData.options.secondaryColorOf != options.secondaryColorOf) {
            publisherView.setTextColor(options.secondaryColorOf)
            timeView.setTextColor(options.secondaryColorOf)
            answerView.setTextColor(options.secondaryColorOf)
        }
        // The answer icon is rebuilt on first bind, or when the answer count or icon colour
        // changed, and only while there are answers to show.
        if ((oldData == null || oldData.question.answerCount != title.answerCount || oldData.options.differsInIconColor(options)) && title.answerCount > 0) {
            answerView.setCompoundDrawablesWithIntrinsicBounds(null, null, options.createQnaHomepageIcon(itemView.context), null)
        }
        // Must run last, because until this call item still holds the old data that every
        // comparison above depends on.
        super.setItem(data)
    }

    override fun onDetached() {
        // Cancels a pending read timer, so a detached holder does not later mark an item read.
        disposable?.dispose()
    }

    // Marks the item as read and reports it once it stayed bound for the given delay.
    fun scheduleDelayedEvent(delay: Long) {
        // An item already marked read never schedules another timer.
        if (item?.isRead == true) return
        // A timer that is still running is left alone, so repeated calls do not restart the delay.
        // For example, a delay of 1500 fires 1.5 s after the first call, even if the call is
        // repeated before then.
        if (disposable != null && !disposable!!.isDisposed) return
        disposable?.dispose()
        disposable = io.reactivex.Observable.timer(delay, TimeUnit.MILLISECONDS)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(Consumer<Long> {
            // item is read on the UI thread when the timer fires, so it marks whatever item is
            // bound at that moment.
            item?.let {
                it.isRead = true
                eventSubject.onNext(ContentTypeEvent(it.question.questionId, "", it.rank
                    ?: adapterPosition, it.question.serverIndex, ContentTypeEvent.ContentType.QUESTION))
            }
        }, ErrorConsumer())
    }
}
