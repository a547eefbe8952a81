/*
 * Shows agree and disagree icons for an AnswerItem and reports taps as AnswerIdArgs events on the
 * shared subject. A vote of 1 marks agree as selected and -1 marks disagree; any other value,
 * including null, shows both icons plain. setItem redraws icons only when the vote or the relevant
 * colors changed, and then stores the item through the base class. The click handlers read that
 * stored item.
 */
package com.welrerel.feature.answer.viewholder

import android.view.ViewGroup
import android.widget.ImageView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.createAgreeIcon
import com.welrerel.app.theme.createAgreeSelectedIcon
import com.welrerel.app.theme.createDisagreeIcon
import com.welrerel.app.theme.createDisagreeSelectedIcon
import com.welrerel.app.theme.hasIconColorChanged
import com.welrerel.app.theme.hasTextColorChanged
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.feature.answer.item.AnswerItem
import com.welrerel.feature.question.a.AnswerIdArgs
import io.reactivex.subjects.Subject

class AnswerVoteViewHolder(
    parent: ViewGroup,
    layoutId: Int,
    private val _EventSubject: Subject<Any>
) : ItemViewHolder<AnswerItem>(
    parent, layoutId
) {
    private val _AgreeView: ImageView by lazy {
        itemView.findViewById(R.id.answer_tv_agree) as ImageView
    }
    private val _DisagreeView: ImageView by lazy {
        itemView.findViewById(R.id.answer_tv_disagree) as ImageView
    }

    /**
     * Listeners are attached once. They read the item at click time, so a tap before any bind
     * sends nothing.
     */
    init {
        _AgreeView.setOnClickListener { toggleAgree() }
        _DisagreeView.setOnClickListener { toggleDisagree() }
    }

    override fun setItem(item: AnswerItem) {
        val oldItem = this.item
        val palette = item.palette
        val iconStyleSet = item.iconSet
        if (oldItem == null || ShadowStyles.resolveCenterColor(oldItem.palette) != ShadowStyles.resolveCenterColor(palette)) {
            itemView.setBackgroundColor(ShadowStyles.resolveCenterColor(palette))
        }
        // Selected icons are redrawn when the vote or the icon color changed. The plain icons
        // below depend on the text-color check instead.
        if (oldItem == null
            || oldItem.vote != item.vote
            || hasIconColorChanged(oldItem.iconSet, iconStyleSet)
        ) {
            val vote = item.vote
            if (vote != null && vote == 1) {
                _AgreeView.setImageDrawable(createAgreeSelectedIcon(iconStyleSet, itemView.context))
            }
            if (vote != null && vote == -1) {
                _DisagreeView.setImageDrawable(createDisagreeSelectedIcon(iconStyleSet, itemView.context))
            }
        }
        if (oldItem == null
            || oldItem.vote != item.vote
            || hasTextColorChanged(oldItem.iconSet, iconStyleSet)
        ) {
            val vote = item.vote
            // This handles the side that is not selected. With vote 1 only disagree is redrawn
            // plain; with a null vote both are.
            if (vote == null || vote != 1) {
                _AgreeView.setImageDrawable(createAgreeIcon(iconStyleSet, itemView.context))
            }
            if (vote == null || vote != -1) {
                _DisagreeView.setImageDrawable(createDisagreeIcon(iconStyleSet, itemView.context))
            }
        }
        super.setItem(item)
    }

    private fun toggleAgree() {
        val item = item
        if (item != null) {
            // count carries the requested vote and index carries the current one. Agreeing when
            // the vote is already 1 sends 0 to clear it; otherwise it sends 1. For example, a
            // current vote of -1 and a tap on agree sends index -1 and count 1.
            _EventSubject.onNext(
                AnswerIdArgs(
                    answerId = item.answer.answerId,
                    index = item.vote,
                    count = if (item.vote != null && item.vote == 1) 0 else 1
                )
            )
        }
    }

    private fun toggleDisagree() {
        val item = item
        if (item != null) {
            // Mirrors toggleAgree. A current vote of -1 sends 0; any other vote, including null,
            // sends -1.
            _EventSubject.onNext(
                AnswerIdArgs(
                    answerId = item.answer.answerId,
                    index = item.vote,
                    count = if (item.vote != null && item.vote == -1) 0 else -1
                )
            )
        }
    }
}
