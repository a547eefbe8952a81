/*
 * Shows a footer row bound to a CommentHeaderItem and publishes a CommentDismissEvent when any
 * part of the row is tapped. setItem only recolors the row background and the text. It resolves
 * both colors from item.info and reapplies one only when it differs from the color resolved from
 * the previously bound item.
 */
package com.welrerel.feature.comment.viewholder

import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.feature.comment.event.CommentDismissEvent
import com.welrerel.feature.comment.item.CommentHeaderItem
import com.zalo.news.R
import io.reactivex.subjects.Subject
import com.welrerel.app.theme.getBaseColor
import com.welrerel.app.theme.getFillColor

class CommentFooterViewHolder(parent: ViewGroup,
                              layoutId: Int,
                              private val eventSubject: Subject<Any>) : ItemViewHolder<CommentHeaderItem>(parent, layoutId) {

    private val textView: TextView by bindView(R.id.root)

    init {
        // The listener sits on the whole itemView, so taps anywhere on the row count.
        itemView.setOnClickListener { onRowClick() }
    }

    private fun publishEvent() {
        eventSubject.onNext(CommentDismissEvent())
    }

    private fun onRowClick() {
        publishEvent()
    }

    override fun setItem(item: CommentHeaderItem) {
        val oldItem = this.item
        val extra = item.info
        if (oldItem == null || getFillColor(oldItem.info) !=
                getFillColor(extra)) {
            itemView.setBackgroundColor(getFillColor(extra))
        }
        if (oldItem == null || getBaseColor(oldItem.info) !=
                getBaseColor(extra)) {
            textView.setTextColor(getBaseColor(extra))
        }
        // This stores the new item, so both color comparisons must come before it.
        super.setItem(item)
    }
}
