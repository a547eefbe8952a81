/*
 * Binds a two-option poll item into a list row. setItem fills text, visibility, result bars, cover
 * images and theme colours from the item and its poll, and the result bars are either set directly
 * or animated once when the poll carries a just-selected option. Taps are not handled here: the
 * click listeners set up in init send PollState or PollOptionSelection events onto the shared
 * event subject, and a later bind shows the outcome. One ValueAnimator serves both the show and
 * hide animations, so starting one cancels the other. scheduleDelayedEvent runs a one-shot timer
 * that marks the item exposed and emits a ContentTypeEvent, and onDetached disposes that timer and
 * stops the animator.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.animation.ValueAnimator
import android.util.TypedValue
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
import com.welrerel.app.event.ContentTypeEvent
import com.welrerel.app.theme.createCheckedIcon
import com.welrerel.app.view.ContentPollSingleChoiceView
import com.welrerel.app.view.ProgressView
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.zonecontenttab.event.PollOptionSelection
import com.welrerel.feature.zonecontenttab.event.PollState
import com.welrerel.feature.zonecontenttab.item.PollCoversItem
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.isLoggedIn
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.Subject
import binding.bindView
import java.util.concurrent.TimeUnit
import com.welrerel.app.theme.accentColorOf
import com.welrerel.app.theme.backgroundColorOf
import com.welrerel.app.theme.borderColorOf
import com.welrerel.app.theme.checkedColorOf
import com.welrerel.app.theme.createCardBackground
import com.welrerel.app.theme.createCommentQuantityIcon
import com.welrerel.app.theme.differsInFillOrStroke
import com.welrerel.app.theme.dividerColorOf
import com.welrerel.app.theme.fillColorOf
import com.welrerel.app.theme.iconColorOf
import com.welrerel.app.theme.outlineColorOf
import com.welrerel.app.theme.textColorOf
import com.welrerel.app.theme.tintColorOf

/**
 * Takes a shared Glide request manager, request options for covers and avatars, and the subject
 * that receives every event this row emits; the holder only calls onNext on it and never
 * subscribes.
 */
class PollSingleViewHolder(
        parent: ViewGroup,
        layoutId: Int,
        private val _CoverRequestOptions: RequestOptions,
        private val _AvatarRequestOptions: RequestOptions,
        private val _Glide: RequestManager,
        private val _EventSubject: Subject<Any>
) : ItemViewHolder<PollCoversItem>(parent, layoutId) {

    /**
     * Tapping this view emits PollState without comment text; setItem sets its selection from
     * which option is selected.
     */
    private val mFullView: ContentPollSingleChoiceView by bindView(R.id.poll_single_v_full)
    private val mTitleView: TextView by bindView(R.id.poll_tv_title)
    private val mPublisherView: TextView by bindView(R.id.poll_tv_publisher)
    private val mTimeView: TextView by bindView(R.id.poll_tv_time)
    private val mCommentView: TextView by bindView(R.id.poll_tv_comment)
    /**
     * Tapping either cover picks an option through onOption1Clicked or onOption2Clicked.
     */
    private val mPic1View: ImageView by bindView(R.id.poll_iv_option1)
    private val mPic2View: ImageView by bindView(R.id.poll_iv_option2)
    private val mOption1View: TextView by bindView(R.id.poll_tv_option1)
    private val mOption2View: TextView by bindView(R.id.poll_tv_option2)
    private val mProgress1View: ProgressView by bindView(R.id.poll_pv_option1)
    private val mProgress2View: ProgressView by bindView(R.id.poll_pv_option2)
    private val mPercentView1: TextView by bindView(R.id.poll_tv_progress1)
    private val mPercentView2: TextView by bindView(R.id.poll_tv_progress2)
    /**
     * These result backgrounds swap between selected and not-selected drawables, and the hide
     * animation fades them.
     */
    private val mBgView1: View by bindView(R.id.poll_bg_option1)
    private val mBgView2: View by bindView(R.id.poll_bg_option2)
    private val mCheckedIcon: View by bindView(R.id.poll_ic_checked)
    private val mEndTimeView : TextView by bindView(R.id.poll_tv_end_time)
    private val mNumVotesView: TextView by bindView(R.id.poll_tv_votes)

    // Comment box
    private val mAvatarView: ImageView by bindView(com.zalo.news.R.id.comment_iv_avatar)
    private val mCommentBoxView: View by bindView(R.id.poll_fl_comment)
    private val mCommentBoxBg: ViewGroup by bindView(R.id.comment_reply_input)
    private val mCommentText: TextView by bindView(com.zalo.news.R.id.comment_tv_write)

    /**
     * Handle of the exposure timer from scheduleDelayedEvent; while it is non-null and not
     * disposed, a timer is pending and no second one is scheduled.
     */
    private var pendingDisposable: Disposable? = null
    /**
     * Each start resets this one animator's values, duration and listeners, so only the latest
     * show or hide animation drives the views.
     */
    private var animator: ValueAnimator? = ValueAnimator.ofFloat(0f, 1f)

    init {
        animator?.run {
            duration = 750
            interpolator = DecelerateInterpolator()
        }
        mPic1View.setOnClickListener {
            onOption1Clicked()
        }
        mPic2View.setOnClickListener {
            onOption2Clicked()
        }
        // The full view and the comment box emit the same PollState; the flag only tells the
        // receiver whether to show comment text.
        mFullView.setOnClickListener {
            notifyVote(false)
        }
        mCommentBoxView.setOnClickListener {
            notifyVote(true)
        }
    }

    private fun notifyVote(showCommentText: Boolean) {
        // Does nothing before the first bind, while item is still null.
        item?.poll?.let { _EventSubject.onNext(PollState(it, showCommentText)) }
    }

    private fun startShowAnimation(poll: Poll) {
        animator?.run {
            // Cancelling and removing listeners first keeps a running hide animation from writing
            // frames over this one.
            cancel()
            removeAllUpdateListeners()
            setFloatValues(0f, 1f)
            duration = 750
            addUpdateListener { valueAnimator ->
                val animatedValue = valueAnimator.animatedValue as Float
                // Progress bars and percent text reach full alpha at two thirds of the run, while
                // the check icon fades in over the whole run; e.g. at animatedValue 0.5 the
                // progress alpha is 0.75, so a 40 percent option draws at 0.4 × 0.75 = 0.3
                // progress.
                val progressAlpha = Math.min(animatedValue * 1.5f, 1f)
                applyAnimationFrame(poll, progressAlpha, animatedValue)
            }
            start()
        }
    }

    private fun startHideAnimation(poll: Poll) {
        animator?.run {
            cancel()
            removeAllUpdateListeners()
            setFloatValues(0f, 1f)
            duration = 500
            addUpdateListener { valueAnimator ->
                val animatedValue = 1f - (valueAnimator.animatedValue as Float)
                applyAnimationFrame(poll, animatedValue, animatedValue)
                mBgView1.alpha = animatedValue
                mBgView2.alpha = animatedValue
                // The last frame gives a value at or very near 0, and then every result view is
                // removed from layout, matching what setItem does when no result is shown.
                if (animatedValue < 0.001) {
                    mBgView1.visibility = View.GONE
                    mBgView2.visibility = View.GONE
                    mProgress1View.visibility = View.GONE
                    mProgress2View.visibility = View.GONE
                    mPercentView1.visibility = View.GONE
                    mPercentView2.visibility = View.GONE
                    mCheckedIcon.visibility = View.GONE
                }
            }
            start()
        }
    }

    /**
     * Writes one frame: each bar's progress is its percent (0 to 100) scaled to 0 to 1 and then by
     * progressAlpha, so the bars grow or shrink with the fade. Reads options[0] and options[1], so
     * the poll needs at least two options.
     */
    private fun applyAnimationFrame(poll: Poll, progressAlpha: Float, iconAlpha: Float) {
        mProgress1View.alpha = progressAlpha
        mProgress2View.alpha = progressAlpha
        mProgress1View.progress = poll.options[0].percent * 0.01f * progressAlpha
        mProgress2View.progress = poll.options[1].percent * 0.01f * progressAlpha
        mPercentView1.alpha = progressAlpha
        mPercentView2.alpha = progressAlpha
        mCheckedIcon.alpha = iconAlpha
    }

    /**
     * If the poll is already voted and option 2 is the selected one, tapping option 1 still
     * reports option 2. Otherwise it reports option 1, so after a vote the event always names the
     * option that is currently chosen.
     */
    private fun onOption1Clicked() {
        val poll = item?.poll ?: return
        val option = when {
            poll.isVoted -> when {
                poll.options[1].isSelected -> poll.options[1]
                else -> poll.options[0]
            }
            else -> poll.options[0]
        }
        _EventSubject.onNext(PollOptionSelection(poll, option))
    }

    /**
     * Mirrors onOption1Clicked: when option 1 already holds the vote, tapping option 2 reports
     * option 1.
     */
    private fun onOption2Clicked() {
        val poll = item?.poll ?: return
        val option = when {
            poll.isVoted -> when {
                poll.options[0].isSelected -> poll.options[0]
                else -> poll.options[1]
            }
            else -> poll.options[1]
        }
        _EventSubject.onNext(PollOptionSelection(poll, option))
    }

    /**
     * Rebinds every view from the item. old is the previous item, read before super.setItem stores
     * the new one, and it lets colour work be skipped when the style is unchanged. Reads
     * options[0], options[1], covers[0] and covers[1], so both lists need at least two entries.
     */
    override fun setItem(item: PollCoversItem) {
        val old = this.item
        val poll = item.poll
        val option1 = poll.options[0]
        val option2 = poll.options[1]
        val backgroundStyle = item.backgroundStyle
        val backgroundTheme = item.backgroundTheme

        // The title is hidden only when there is no publisher line and no description; with a
        // publisher it shows the poll title, otherwise the description.
        if (!item.showPublisher && poll.description.isNullOrEmpty()) {
            mTitleView.visibility = View.GONE
        } else {
            if (item.showPublisher) {
                mTitleView.text = TextFormatter.format(poll.title)
            } else if (!poll.description.isNullOrEmpty()) {
                mTitleView.text = TextFormatter.format(poll.description)
            }
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleTextSize)
            mTitleView.visibility = View.VISIBLE
        }

        mOption1View.text = option1.option
        mOption2View.text = option2.option

        // Both labels are hidden together only when both option texts are empty; one non-empty
        // label keeps both visible.
        if (mOption1View.text.isEmpty() && mOption2View.text.isEmpty()) {
            mOption1View.visibility = View.GONE
            mOption2View.visibility = View.GONE
        } else {
            mOption1View.visibility = View.VISIBLE
            mOption2View.visibility = View.VISIBLE
        }

        if (item.showPublisher) {
            mPublisherView.visibility = View.VISIBLE
            mPublisherView.text = itemView.context.getString(R.string.lbPublisher1, poll.publisherName)
            mTimeView.visibility = View.VISIBLE
        } else {
            mPublisherView.visibility = View.GONE
            mTimeView.visibility = View.GONE
        }

        // When a comment count is shown, the time text goes through the lbTime2 format string;
        // otherwise the raw time text is used.
        if (poll.commentCount > 0 && item.showPublisher) {
            mCommentView.visibility = View.VISIBLE
            mCommentView.text = poll.commentCount.toString()
            mTimeView.text = itemView.context.getString(R.string.lbTime2, item.timeText)
        } else {
            mCommentView.visibility = View.GONE
            mTimeView.text = item.timeText
        }

        // An endTime of 0 hides the end-time label, though its text is still set below.
        mEndTimeView.visibility = if(poll.endTime == 0L) View.GONE else View.VISIBLE
        mEndTimeView.text = item.endTimeText

        // Results show when the user has voted, an option was just picked, or the item is
        // read-only; all seven result views share this one visibility.
        val pollResultVisibility = if (poll.isVoted || poll.justSelectedOption != null || item.isReadOnly) View.VISIBLE else View.GONE
        mBgView1.visibility = pollResultVisibility
        mBgView2.visibility = pollResultVisibility
        mProgress1View.visibility = pollResultVisibility
        mProgress2View.visibility = pollResultVisibility
        mPercentView1.visibility = pollResultVisibility
        mPercentView2.visibility = pollResultVisibility
        mCheckedIcon.visibility = pollResultVisibility

        // A reused holder may still carry alphas that the hide animation faded toward 0, so every
        // result view is reset to full opacity first.
        mProgress1View.alpha = 1f
        mProgress2View.alpha = 1f
        mPercentView1.alpha = 1f
        mPercentView2.alpha = 1f
        mBgView1.alpha = 1f
        mBgView2.alpha = 1f
        mCheckedIcon.alpha = 1f

        mNumVotesView.text = itemView.context.getString(R.string.poll_numvotes, poll.voteCount)

        // The comment box appears only with visible results and a publisher line. The avatar loads
        // only for a logged-in user with a non-empty avatar; otherwise any Glide load on the view
        // is cleared and the placeholder icon is set.
        if(pollResultVisibility == View.VISIBLE && item.showPublisher) {
            if(item.user.isLoggedIn()) {
                val avatar = item.user?.avatar
                if(!avatar.isNullOrEmpty()){
                    _Glide.load(avatar).apply(_AvatarRequestOptions).into(mAvatarView)
                } else {
                    _Glide.clear(mAvatarView).run {
                        mAvatarView.setImageResource(R.drawable.ic_write_normal)
                    }
                }
            } else {
                _Glide.clear(mAvatarView).run {
                    mAvatarView.setImageResource(R.drawable.ic_write_normal)
                }
            }
            mCommentBoxView.visibility = View.VISIBLE
            mCommentText.text = item.commentHint ?: itemView.context.getString(R.string.comment_input)
        } else {
            // Clearing here stops an earlier avatar request from later filling this recycled view.
            _Glide.clear(mAvatarView)
            mCommentBoxView.visibility = View.GONE
        }

        when (pollResultVisibility) {
            View.VISIBLE -> {
                // The whole-number percent is formatted with a sign, e.g. 40 becomes "40%".
                mPercentView1.text = String.format("%d%%", option1.percent)
                mPercentView2.text = String.format("%d%%", option2.percent)

                if (option1.isSelected) {
                    mBgView1.setBackgroundResource(R.drawable.bg_poll_single_result_selected)
                    mBgView2.setBackgroundResource(R.drawable.bg_poll_single_result_notselected)
                    // The selected option's bar gets the accent stroke, and the other bar gets the
                    // divider colour.
                    mProgress1View.setStrokeColor(backgroundStyle.accentColorOf())
                    mProgress2View.setStrokeColor(backgroundStyle.dividerColorOf())
                    // The full view's selection follows the chosen option: defaultSelection for
                    // option 1, checkedSelection for option 2, and none when neither is selected.
                    mFullView.setSelection(ContentPollSingleChoiceView.defaultSelection)
                } else if (option2.isSelected) {
                    mBgView1.setBackgroundResource(R.drawable.bg_poll_single_result_notselected)
                    mBgView2.setBackgroundResource(R.drawable.bg_poll_single_result_selected)
                    mProgress1View.setStrokeColor(backgroundStyle.dividerColorOf())
                    mProgress2View.setStrokeColor(backgroundStyle.accentColorOf())
                    mFullView.setSelection(ContentPollSingleChoiceView.checkedSelection)
                } else {
                    mBgView1.setBackgroundResource(R.drawable.bg_poll_single_result_notselected)
                    mBgView2.setBackgroundResource(R.drawable.bg_poll_single_result_notselected)
                    mProgress1View.setStrokeColor(backgroundStyle.dividerColorOf())
                    mProgress2View.setStrokeColor(backgroundStyle.dividerColorOf())
                    // A withdrawn vote keeps its check until the hide animation below hides it.
                    if (poll.justSelectedOption == null) mFullView.setSelection(null)
                }

                // justSelectedOption is set to null before animating, so a later rebind of the
                // same poll shows static bars rather than replaying the animation. Its isSelected
                // sets the direction: a selected option grows the bars, and a deselected one fades
                // them out.
                if (poll.justSelectedOption != null) {
                    val isVoted = poll.justSelectedOption?.isSelected ?: false
                    poll.justSelectedOption = null
                    if (isVoted) {
                        startShowAnimation(poll)
                    } else {
                        startHideAnimation(poll)
                    }
                } else {
                    // With no pending animation, the bars go straight to their final fraction;
                    // e.g. 65 percent gives 0.65.
                    mProgress1View.progress = option1.percent * 0.01f
                    mProgress2View.progress = option2.percent * 0.01f
                }
            }
            // When results are hidden, the full view loses any selection.
            View.GONE -> mFullView.setSelection(null)
        }

        // Each cover image loads into the picture of its option, in the same order as the options.
        _Glide.load(item.covers[0]).apply(_CoverRequestOptions).into(mPic1View)
        _Glide.load(item.covers[1]).apply(_CoverRequestOptions).into(mPic2View)

        // A BlankEvent is emitted on every bind until scheduleDelayedEvent's timer marks the item
        // exposed.
        if (!item.isExposed)
            _EventSubject.onNext(BlankEvent())

        // Most colours are reapplied only when the style's value actually changes, which avoids
        // redundant work on rebinds with the same theme.
        if (old == null || old.backgroundStyle.borderColorOf() != backgroundStyle.borderColorOf()) {
            // The border colour also tints the rounded mask of each cover, when the picture view
            // supports it.
            itemView.setBackgroundColor(backgroundStyle.borderColorOf())
            (mPic1View as? RoundMaskImageView)?.setColor(backgroundStyle.borderColorOf())
            (mPic2View as? RoundMaskImageView)?.setColor(backgroundStyle.borderColorOf())
        }
        if (old == null || old.backgroundStyle.backgroundColorOf() != backgroundStyle.backgroundColorOf()) {
            mTitleView.setTextColor(backgroundStyle.backgroundColorOf())
        }
        if (old == null || old.backgroundStyle.textColorOf() != backgroundStyle.textColorOf()) {
            mEndTimeView.setTextColor(backgroundStyle.textColorOf())
        }
        if (old == null || old.backgroundStyle.iconColorOf() != backgroundStyle.iconColorOf()) {
            mPublisherView.setTextColor(backgroundStyle.iconColorOf())
            mTimeView.setTextColor(backgroundStyle.iconColorOf())
            mCommentView.setTextColor(backgroundStyle.iconColorOf())
            mNumVotesView.setTextColor(backgroundStyle.iconColorOf())
        }
        if (old == null || old.backgroundStyle.tintColorOf() != backgroundStyle.tintColorOf()) {
            // The comment-count icon is rebuilt only when the tint colour changes.
            mCommentView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    backgroundStyle.createCommentQuantityIcon(itemView.context),
                    null
            )
        }
        // Option label colours also depend on the selection, so they are applied on every bind.
        if (option1.isSelected)
            mOption1View.setTextColor(backgroundStyle.checkedColorOf())
        if (option2.isSelected)
            mOption2View.setTextColor(backgroundStyle.checkedColorOf())
        if (!option1.isSelected) {
            mOption1View.setTextColor(backgroundStyle.outlineColorOf())
        }
        if (!option2.isSelected) {
            mOption2View.setTextColor(backgroundStyle.outlineColorOf())
        }

        //=============== comment box ============
        if (old == null || old.backgroundTheme.differsInFillOrStroke(backgroundTheme)) {
            // The card background is rebuilt only when differsInFillOrStroke reports a change
            // between the old and new theme.
            mCommentBoxBg.background = backgroundTheme.createCardBackground(itemView.context)
        }
        if (old == null || old.backgroundTheme.fillColorOf() != backgroundTheme.fillColorOf()) {
            mCommentText.setTextColor(backgroundTheme.fillColorOf())
        }

        // A selected option shows the checked icon at the end of its label. An unselected one has
        // every compound drawable removed, so a recycled holder drops an old check.
        if (option1.isSelected) {
            mOption1View.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    backgroundStyle.createCheckedIcon(itemView.context),
                    null
            )
        } else {
            mOption1View.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, null, null
            )
        }
        if (option2.isSelected) {
            mOption2View.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    backgroundStyle.createCheckedIcon(itemView.context),
                    null
            )
        } else {
            mOption2View.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, null, null
            )
        }

        // super.setItem is called last, so this.item still holds the old item for every comparison
        // above.
        super.setItem(item)
    }

    /**
     * Disposing the pending timer keeps it from marking or reporting the item after detachment.
     * Cancelling the animator stops frames from being written into views that may be rebound.
     */
    override fun onDetached() {
        pendingDisposable?.dispose()
        animator?.run {
            cancel()
            removeAllUpdateListeners()
        }
    }

    /**
     * Schedules a one-shot exposure report after the delay. It returns without scheduling when the
     * item is already exposed or a timer is still running, so repeated calls do not restart the
     * countdown.
     */
    fun scheduleDelayedEvent(delayInMillis: Long) {
        if (item?.isExposed == true) return
        if (pendingDisposable?.isDisposed == false) return
        pendingDisposable?.dispose()
        // The timer result is delivered on the Android main thread, where item and the views are
        // touched; errors go to ErrorConsumer.
        pendingDisposable = io.reactivex.Observable.timer(delayInMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> { _ ->
                    item?.let {
                        // Item is read when the timer fires, not when it was scheduled. Setting
                        // isExposed stops further BlankEvents from setItem and makes later
                        // scheduleDelayedEvent calls return early.
                        it.isExposed = true
                        // The position falls back to adapterPosition when the item carries none;
                        // the source is left as an empty string.
                        val feedItem = ContentTypeEvent(
                                contentId = it.poll.pollId,
                                source = "",
                                position = it.position ?: adapterPosition,
                                sourceId = it.poll.serverIndex,
                                type = ContentTypeEvent.ContentType.POLL
                        )
                        _EventSubject.onNext(feedItem)
                    }
                }, ErrorConsumer())
    }
}
