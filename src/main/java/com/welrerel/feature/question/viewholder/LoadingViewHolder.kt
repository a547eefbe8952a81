/*
 * Shows a loading row that works as a retry button: a tap anywhere on it pushes an EmptyArgs event
 * into the shared eventSubject, and each bind recolours the message from the action's fill colour.
 */
package com.welrerel.feature.question.viewholder

import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.IconStyles.resolveFillColor
import com.welrerel.feature.question.b.ActionItem
import com.welrerel.feature.question.a.EmptyArgs
import com.zalo.news.R

class LoadingViewHolder(parent: ViewGroup,
                        layoutRes: Int,
                        private val eventSubject: io.reactivex.subjects.Subject<Any>
) : ItemViewHolder<ActionItem>(parent, layoutRes) {
    private val messageViewDelegate = bindView<TextView>(R.id.loading_tv_msg)

    private val messageView by messageViewDelegate

    init {
        itemView.setOnClickListener { emitRetry() }
    }

    private fun emitRetry() {
        eventSubject.onNext(EmptyArgs())
    }

    /**
     * row is the previously bound item, because super.setItem runs last, so setTextColor runs only
     * on the first bind or when the fill colour really changes.
     */
    override fun setItem(item: ActionItem) {
        val row = this.item
        val action = item.action

        // set text color
        if (row == null || resolveFillColor(row.action) != resolveFillColor(action))
            messageView.setTextColor(resolveFillColor(action))

        super.setItem(item)
    }
}
