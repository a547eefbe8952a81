/*
 * Binds the "more" row of a question. A tap anywhere on the row pushes a PlaceholderArgs event
 * into the shared eventSubject. Each bind takes the background from the progress style's centre
 * colour and the label colour and trailing icon from the detail style's base colour.
 */
package com.welrerel.feature.question.viewholder

import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.createViewMoreIcon
import com.welrerel.app.theme.getBaseColor
import com.welrerel.app.theme.ShadowStyles.resolveCenterColor
import com.welrerel.feature.question.b.ProgressDetailItem
import com.welrerel.feature.question.a.PlaceholderArgs

class QuestionMoreViewHolder(parent: ViewGroup,
                             layoutRes: Int,
                             private val eventSubject: io.reactivex.subjects.Subject<Any>
) : ItemViewHolder<ProgressDetailItem>(parent, layoutRes) {
    private val moreViewDelegate = bindView<TextView>(R.id.question_tv_more)

    private val moreView by moreViewDelegate

    init {
        itemView.setOnClickListener { emitMore() }
    }

    private fun emitMore() {
        eventSubject.onNext(PlaceholderArgs())
    }

    override fun setItem(item: ProgressDetailItem) {
        val row = this.item
        val style = item.progress
        val moreStyle = item.detail

        // set theme
        if (row == null || resolveCenterColor(row.progress) != resolveCenterColor(style)) {
            // Skipped when the centre colour matches the previously bound item's, which this.item
            // still holds until super.setItem runs.
            itemView.setBackgroundColor(resolveCenterColor(style))
        }
        if (row == null || getBaseColor(row.detail) != getBaseColor(moreStyle)) {
            moreView.setTextColor(getBaseColor(moreStyle))
            // The icon is placed on the right of the label, with its intrinsic bounds, and is
            // rebuilt only when the base colour changes.
            moreView.setCompoundDrawablesWithIntrinsicBounds(null, null, createViewMoreIcon(moreStyle, itemView.context), null)
        }

        super.setItem(item)
    }
}
