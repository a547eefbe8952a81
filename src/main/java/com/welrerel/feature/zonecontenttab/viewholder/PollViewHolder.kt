/*
 * Binds a two-option poll card in a list: title, option labels, publisher line, vote count, cover
 * images, result bars and theme colours. User actions and exposure are reported only by pushing
 * events into the shared eventSubject. Taps on the covers emit a PollOptionSelection, and taps on
 * the card or comment box emit a PollState. An unexposed item emits a BlankEvent on bind and a
 * ContentTypeEvent once its impression timer fires. setItem reads the previously bound item before
 * passing the new one to the base class, so theme drawables are rebuilt only when colours differ,
 * while one ValueAnimator plays the result fade-in or fade-out and onDetached stops it.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.event.BlankEvent
import com.welrerel.app.view.ContentPollSingleChoiceView
import com.welrerel.app.view.ContentPollSingleChoiceView2
import com.welrerel.app.view.ProgressView
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.feature.zonecontenttab.event.PollOptionSelection
import com.welrerel.feature.zonecontenttab.event.PollState
import com.welrerel.feature.zonecontenttab.item.PollCoversResultItem
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.isLoggedIn
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.Subject
import kotlin.math.min
import com.welrerel.app.theme.accentColorOf
import com.welrerel.app.theme.backgroundColorOf
import com.welrerel.app.theme.borderColorOf
import com.welrerel.app.theme.checkedColorOf
import com.welrerel.app.theme.createCardBackground
import com.welrerel.app.theme.createCheckedIcon
import com.welrerel.app.theme.createCommentQuantityIcon
import com.welrerel.app.theme.createLayeredDotsDrawable
import com.welrerel.app.theme.differsInColors
import com.welrerel.app.theme.differsInFillOrStroke
import com.welrerel.app.theme.dividerColorOf
import com.welrerel.app.theme.fillColorOf
import com.welrerel.app.theme.iconColorOf
import com.welrerel.app.theme.outlineColorOf
import com.welrerel.app.theme.textColorOf
import com.welrerel.app.theme.tintColorOf

/**
 * Gets the Glide request manager and both request option sets from its creator. All outgoing
 * events go into eventSubject, so whoever subscribes to it decides what a tap or an impression
 * does.
 */
class PollViewHolder(parent: ViewGroup, layoutRes: Int,
                     private val coverRequestOptions: RequestOptions,
                     private val avatarRequestOptions: RequestOptions,
                     private val glide: RequestManager,
                     private val eventSubject: Subject<Any>) : ItemViewHolder<PollCoversResultItem>(parent, layoutRes) {

    private var disposable: Disposable? = null
    /**
     * A single animator is reused for both fades. Starting either fade cancels the one running and
     * swaps the update listeners, so two animations never write to the same views at once.
     */
    private var animator: ValueAnimator? = null

    /**
     * These getters have no backing field, so every read runs findViewById again. An id missing
     * from the layout given by layoutRes throws when the property is read, because the declared
     * types are non-null.
     */
    private val fullView: ContentPollSingleChoiceView2 get() = itemView.findViewById(R.id.poll_single_v_full)
    private val titleView: TextView get() = itemView.findViewById(R.id.poll_tv_title)
    private val publisherView: TextView get() = itemView.findViewById(R.id.poll_tv_publisher)
    private val timeView: TextView get() = itemView.findViewById(R.id.poll_tv_time)
    private val commentView: TextView get() = itemView.findViewById(R.id.poll_tv_comment)
    private val pic1View: ImageView get() = itemView.findViewById(R.id.poll_iv_option1)
    private val pic2View: ImageView get() = itemView.findViewById(R.id.poll_iv_option2)
    private val option1View: TextView get() = itemView.findViewById(R.id.poll_tv_option1)
    private val option2View: TextView get() = itemView.findViewById(R.id.poll_tv_option2)
    private val progress1View: ProgressView get() = itemView.findViewById(R.id.poll_pv_option1)
    private val progress2View: ProgressView get() = itemView.findViewById(R.id.poll_pv_option2)
    private val percent1View: TextView get() = itemView.findViewById(R.id.poll_tv_progress1)
    private val percent2View: TextView get() = itemView.findViewById(R.id.poll_tv_progress2)
    private val bg1View:View get() = itemView.findViewById(R.id.poll_bg_option1)
    private val bg2View:View get() = itemView.findViewById(R.id.poll_bg_option2)
    private val checkedIcon:View get() = itemView.findViewById(R.id.poll_ic_checked)
    private val endTimeView: TextView get() = itemView.findViewById(R.id.poll_tv_end_time)
    private val numVotesView: TextView get() = itemView.findViewById(R.id.poll_tv_votes)
    private val avatarView: ImageView get() = itemView.findViewById(com.zalo.news.R.id.comment_iv_avatar)
    private val commentBoxView: View get() = itemView.findViewById(R.id.poll_fl_comment)
    private val commentBoxBg: ViewGroup get() = itemView.findViewById(R.id.comment_reply_input)
    private val commentTextView: TextView get() = itemView.findViewById(com.zalo.news.R.id.comment_tv_write)

    init {
        // The duration set here is overwritten by each start function, which sets its own.
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 750
            interpolator = DecelerateInterpolator()
        }
        // Listeners read the bound item at click time, and the post functions return early when
        // nothing is bound yet.
        pic1View.setOnClickListener { postOption1Click() }
        pic2View.setOnClickListener { postOption2Click() }
        fullView.setOnClickListener { postSelectEvent(false) }
        commentBoxView.setOnClickListener { postSelectEvent(true) }
    }

    /**
     * The comment box passes true, and a tap anywhere else on the card passes false.
     */
    private fun postSelectEvent(openComments: Boolean) {
        val item = item ?: return
        val poll = item.poll
        eventSubject.onNext(PollState(poll,openComments
        ))
    }

    /**
     * Runs 0 to 1 over 750 ms, driving the bars and percentages at 1.5 times the speed of the
     * check icon.
     */
    private fun startFadeInAnimation(poll: Poll) {
        animator?.cancel()
        animator?.removeAllUpdateListeners()
        animator?.setFloatValues(0f, 1f)
        animator?.duration = 750
        animator?.addUpdateListener {
            val time = it.animatedValue as Float
            // Bars and labels reach full strength at two thirds of the run. For example, time 0.4
            // gives t2 0.6, while the check icon is at alpha 0.4.
            val t2 = min(time * 1.5f, 1f)
            applyAnimationFrame(poll, t2, time)
        }
        animator?.start()
    }

    /**
     * Reverses the result display over 500 ms, also fading the option backgrounds, then hides
     * every result view.
     */
    private fun startFadeOutAnimation(poll: Poll) {
        animator?.cancel()
        animator?.removeAllUpdateListeners()
        animator?.setFloatValues(0f, 1f)
        animator?.duration = 500
        animator?.addUpdateListener {
            // Counts down from 1 to 0. The final frame has an animated value of 1, so time reaches
            // 0 and the hide branch below runs.
            val time = 1f - (it.animatedValue as Float)
            applyAnimationFrame(poll, time, time)
            bg1View.alpha = time
            bg2View.alpha = time
            if (time < 0.001) {
                progress1View.visibility = View.GONE
                progress2View.visibility = View.GONE
                percent1View.visibility = View.GONE
                percent2View.visibility = View.GONE
                bg1View.visibility = View.GONE
                bg2View.visibility = View.GONE
                checkedIcon.visibility = View.GONE
            }
        }
        animator?.start()
    }

    /**
     * Scales each bar by its option's integer percent. For example, 70 percent with t2 at 0.5
     * draws a bar at 0.35.
     */
    private fun applyAnimationFrame(poll: Poll, t2: Float, time: Float) {
        progress1View.alpha = t2
        progress2View.alpha = t2
        progress1View.setProgress(poll.options[0].percent * 0.01f * t2)
        progress2View.setProgress(poll.options[1].percent * 0.01f * t2)
        percent1View.alpha = t2
        percent2View.alpha = t2
        checkedIcon.alpha = time
    }

    /**
     * Before a vote this reports option 1. Once voted, it reports option 2 if that one is
     * selected, so tapping the other cover reports the current choice rather than switching it.
     */
    private fun postOption1Click() {
        val item = item ?: return
        val poll = item.poll
        val selectedOption = if (poll.isVoted) {
            if (poll.options[1].isSelected) poll.options[1] else poll.options[0]
        } else {
            poll.options[0]
        }
        eventSubject.onNext(PollOptionSelection(poll, selectedOption))
    }

    /**
     * Mirrors postOption1Click. After a vote, it reports option 1 if that one is already selected.
     */
    private fun postOption2Click() {
        val item = item ?: return
        val poll = item.poll
        val opt2 = poll.options[1]
        val selectedOption = if (poll.isVoted) {
            if (poll.options[0].isSelected) poll.options[0] else opt2
        } else {
            opt2
        }
        eventSubject.onNext(PollOptionSelection(poll, selectedOption))
    }

    override fun setItem(item: PollCoversResultItem) {
        // Captured before super.setItem(item) runs at the end, so the theme checks below compare
        // against whatever was bound before. When it is null, every colour and drawable is
        // applied.
        val oldItem = this.item
        // bind data
        val source = item.poll
        // Both indexes are read without a check, so a poll must carry at least two options.
        val option1 = source.options[0]
        val option2 = source.options[1]
        val voteAction = item.voteAction
        val resultAction = item.resultAction

        // Rows with a publisher show the title. Other rows show the description, or hide the view
        // when there is none.
        when {
            item.showPublisher -> {
                titleView.text = TextFormatter.format(source.title)
                titleView.textSize = item.titleTextSize.toFloat()
                titleView.visibility = View.VISIBLE
            }
            source.description.isNullOrEmpty() -> titleView.visibility = View.GONE
            else -> {
                titleView.text = TextFormatter.format(source.description)
                titleView.textSize = item.titleTextSize.toFloat()
                titleView.visibility = View.VISIBLE
            }
        }

        // The labels are shown only as a pair. If either text is missing, both are hidden.
        if (option1.option.isNullOrEmpty() || option2.option.isNullOrEmpty()) {
            option1View.visibility = View.GONE
            option2View.visibility = View.GONE
        } else {
            option1View.visibility = View.VISIBLE
            option1View.text = TextFormatter.format(option1.option)
            option2View.visibility = View.VISIBLE
            option2View.text = TextFormatter.format(option2.option)
        }


        // publisher name

        if (item.showPublisher) {
            publisherView.visibility = View.VISIBLE
            publisherView.text = itemView.context.getString(R.string.lbPublisher1, source.publisherName)
            timeView.visibility = View.VISIBLE
        } else {
            publisherView.visibility = View.GONE
            timeView.visibility = View.GONE
        }

        // The lbTime2 wrapping is used only when the comment count is shown next to the time.
        // Otherwise the raw time text goes in.
        if (source.commentCount > 0 && item.showPublisher) {
            commentView.visibility = View.VISIBLE
            commentView.text = source.commentCount.toString()
            timeView.text = itemView.context.getString(R.string.lbTime2, item.timeText)
        } else {
            commentView.visibility = View.GONE
            timeView.text = item.timeText
        }

        // end date
        if (source.endTime == 0L) {
            endTimeView.visibility = View.GONE
        } else {
            endTimeView.visibility = View.VISIBLE
        }
        // The text is set even while the view is hidden.
        endTimeView.text = item.endTimeText

        // Results show once voted, right after a selection or a withdrawal, or on read-only rows,
        // even when no vote exists.
        val showResult = source.isVoted
                || source.justSelectedOption != null
                || item.isReadOnly
        val resultVisibility = if (showResult) View.VISIBLE else View.GONE
        progress1View.visibility = resultVisibility
        progress2View.visibility = resultVisibility
        bg1View.visibility = resultVisibility
        bg2View.visibility = resultVisibility
        percent1View.visibility = resultVisibility
        percent2View.visibility = resultVisibility
        checkedIcon.visibility = resultVisibility
        // Resetting alpha to 1 undoes a fade left half-way by a recycled holder or a cancelled
        // animation. The fade functions then start from their own values.
        progress1View.alpha = 1f
        progress2View.alpha = 1f
        percent1View.alpha = 1f
        percent2View.alpha = 1f
        bg1View.alpha = 1f
        bg2View.alpha = 1f
        checkedIcon.alpha = 1f

        // num votes
        numVotesView.text = itemView.context.getString(R.string.poll_numvotes, source.voteCount)

        // avatar & comment box
        if (showResult && item.showPublisher) {
            // The user may be null, and user?.avatar allows for this.
            val user = item.user
            if (user.isLoggedIn() && user?.avatar.isNullOrEmpty().not()) {
                glide.load(user?.avatar).apply(avatarRequestOptions).into(avatarView)
            } else {
                // Clearing first stops a pending avatar load from replacing the placeholder icon
                // afterwards.
                glide.clear(avatarView)
                avatarView.setImageResource(R.drawable.ic_write_normal)
            }
            commentBoxView.visibility = View.VISIBLE
            commentTextView.text = item.commentHint ?: itemView.context.getString(R.string.comment_input)
        } else {
            // Clearing stops an earlier avatar request from landing in the hidden view.
            glide.clear(avatarView)
            commentBoxView.visibility = View.GONE

        }

        if (showResult) {
            // Percents are integers printed with a literal sign. For example, 42 becomes "42%".
            percent1View.text = String.format("%d%%", option1.percent)
            percent2View.text = String.format("%d%%", option2.percent)
            // Option 1 maps to defaultSelection, option 2 to checkedSelection, and no selection to
            // null. The accent stroke goes to the selected bar and the divider colour to the
            // other.
            if (option1.isSelected) {
                bg1View.setBackgroundResource(R.drawable.bg_poll_single_result_selected)
                bg2View.setBackgroundResource(R.drawable.bg_poll_single_result_notselected)
                progress1View.setStrokeColor(voteAction.accentColorOf())
                progress2View.setStrokeColor(voteAction.dividerColorOf())
                fullView.setSelectedOption(ContentPollSingleChoiceView.defaultSelection)
            } else if (option2.isSelected) {
                bg1View.setBackgroundResource(R.drawable.bg_poll_single_result_notselected)
                bg2View.setBackgroundResource(R.drawable.bg_poll_single_result_selected)
                progress1View.setStrokeColor(voteAction.dividerColorOf())
                progress2View.setStrokeColor(voteAction.accentColorOf())
                fullView.setSelectedOption(ContentPollSingleChoiceView.checkedSelection)
            } else {
                bg1View.setBackgroundResource(R.drawable.bg_poll_single_result_notselected)
                bg2View.setBackgroundResource(R.drawable.bg_poll_single_result_notselected)
                progress1View.setStrokeColor(voteAction.dividerColorOf())
                progress2View.setStrokeColor(voteAction.dividerColorOf())
                // A withdrawn vote keeps its check until the fade-out below hides it.
                if (source.justSelectedOption == null) fullView.setSelectedOption(null)
            }
            // The flag is cleared before the fade starts, so a later rebind draws static bars
            // instead of replaying it. A selected option fades in, and a deselected one fades out.
            val state = source.justSelectedOption
            if (state != null) {
                val isSelected = state.isSelected
                source.justSelectedOption = null
                if (isSelected) {
                    startFadeInAnimation(source)
                } else {
                    startFadeOutAnimation(source)
                }
            } else {
                // Without a fresh selection the bars are drawn at final length, for example 0.42
                // for 42 percent.
                progress1View.setProgress(option1.percent * 0.01f)
                progress2View.setProgress(option2.percent * 0.01f)
            }
        } else {
            // No result is shown, so the full view is left with no option marked.
            fullView.setSelectedOption(null)
        }

        // load cover images
        glide.load(item.covers[0]).apply(coverRequestOptions).into(pic1View)
        // Covers are read by index, so the item needs at least two cover entries.
        glide.load(item.covers[1]).apply(coverRequestOptions).into(pic2View)


        // Only scheduleImpression sets isExposed, so this event fires on every bind until the
        // impression timer completes.
        if (item.isExposed.not()) eventSubject.onNext(BlankEvent())

        // apply theme
        if (oldItem == null || oldItem.voteAction.differsInColors(voteAction)) {
            // The layered background is rebuilt only when the vote theme's colours differ from
            // those of the previous item.
            itemView.background = voteAction.createLayeredDotsDrawable(itemView.context)
        }

        // The border colour applies only when the cover views are RoundMaskImageView instances;
        // other image views are skipped.
        if (oldItem == null || oldItem.voteAction.borderColorOf() != voteAction.borderColorOf()) {
            (pic1View as? RoundMaskImageView)?.setColor(voteAction.borderColorOf())
            (pic2View as? RoundMaskImageView)?.setColor(voteAction.borderColorOf())
        }

        if (oldItem == null || oldItem.voteAction.backgroundColorOf() != voteAction.backgroundColorOf()) {
            titleView.setTextColor(voteAction.backgroundColorOf())
        }

        if (oldItem == null || oldItem.voteAction.textColorOf() != voteAction.textColorOf()) {
            endTimeView.setTextColor(voteAction.textColorOf())
        }

        // One icon colour is shared by the publisher, time, comment count and vote count texts.
        if (oldItem == null || oldItem.voteAction.iconColorOf() != voteAction.iconColorOf()) {
            publisherView.setTextColor(voteAction.iconColorOf())
            timeView.setTextColor(voteAction.iconColorOf())
            commentView.setTextColor(voteAction.iconColorOf())
            numVotesView.setTextColor(voteAction.iconColorOf())
        }

        // The comment count drawable is recreated only when the tint changes, and it sits at the
        // end of the text.
        if (oldItem == null || oldItem.voteAction.tintColorOf() != voteAction.tintColorOf()) {
            commentView.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                voteAction.createCommentQuantityIcon(itemView.context), null
            )
        }

        // comment box background
        if (oldItem == null || oldItem.resultAction.differsInFillOrStroke(resultAction)) {
            // The comment box card is rebuilt from resultAction rather than voteAction, when its
            // fill or stroke differs.
            commentBoxBg.background = resultAction.createCardBackground(itemView.context)
        }
        if (oldItem == null || oldItem.resultAction.fillColorOf() != resultAction.fillColorOf()) {
            commentTextView.setTextColor(resultAction.fillColorOf())
        }

        // Selected labels take the checked colour and unselected ones the outline colour. Both are
        // reapplied on every bind, since the selection can change without a theme change.
        option1View.setTextColor(if (option1.isSelected) voteAction.checkedColorOf() else voteAction.outlineColorOf())
        option2View.setTextColor(if (option2.isSelected) voteAction.checkedColorOf() else voteAction.outlineColorOf())

        // A new checked drawable is created on every bind for a selected label, and an unselected
        // label has its end drawable cleared.
        if (option1.isSelected) {
            option1View.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                voteAction.createCheckedIcon(itemView.context), null)
        } else {
            option1View.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                null, null)
        }

        if (option2.isSelected) {
            option2View.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                voteAction.createCheckedIcon(itemView.context), null)
        } else {
            option2View.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                null, null)
        }


        // Called last so that this.item still referred to the previous item during the comparisons
        // above.
        super.setItem(item)
    }

    /**
     * Holds the pending impression timer. While it is not disposed, further calls to
     * scheduleImpression do nothing.
     */
    private var impressionDisposable: Disposable? = null

    /** After [delayInMillis] on screen, an unexposed poll is marked exposed and reported once, as the single poll row does. */
    fun scheduleImpression(delayInMillis: Long) {
        // Returns early when the item is already exposed or a timer is still running, so at most
        // one report is pending.
        if (item?.isExposed == true || impressionDisposable?.isDisposed == false) return
        impressionDisposable = io.reactivex.Observable.timer(delayInMillis, java.util.concurrent.TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    // The item is read when the timer fires, so the report goes to whatever is
                    // bound at that moment. Nothing is sent if no item is bound.
                    item?.let {
                        it.isExposed = true
                        // Uses the item's own position when set, otherwise the holder's
                        // adapterPosition.
                        eventSubject.onNext(com.welrerel.app.event.ContentTypeEvent(contentId = it.poll.pollId, source = "",
                                position = it.position ?: adapterPosition, sourceId = it.poll.serverIndex,
                                type = com.welrerel.app.event.ContentTypeEvent.ContentType.POLL))
                    }
                }, com.welrerel.device.errors.ErrorConsumer())
    }

    /**
     * Disposing the impression timer means a row that leaves the screen before the delay is never
     * reported. A later scheduleImpression call can start a new timer because the old one reads as
     * disposed. The animator is kept for reuse, with its listeners removed so no frame touches the
     * views after detach.
     */
    override fun onDetached() {
        disposable?.dispose()
        impressionDisposable?.dispose()
        animator?.cancel()
        animator?.removeAllUpdateListeners()
    }
}
