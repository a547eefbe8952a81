/*
 * Binds a TrendingMoreItem to a row whose action text view, when clicked, publishes a
 * TrendingTapEvent with the bound item's title and zone id to the shared event subject. setItem
 * compares the new item with the one bound before it and updates only the label, background or
 * text colour that differs.
 */
package com.welrerel.feature.trending.viewholder

import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.feature.trending.event.TrendingTapEvent
import com.welrerel.feature.trending.item.TrendingMoreItem
import io.reactivex.subjects.Subject
import com.welrerel.app.theme.getBaseColor
import com.welrerel.app.theme.getFillColor

class TrendingMoreViewHolder(parent: ViewGroup, layoutId: Int,
                             private val _EventSubject: Subject<Any>): ItemViewHolder<TrendingMoreItem>(parent, layoutId) {

    private val _ActionView: TextView by bindView(R.id.trending_tv_action)

    init {
        // The listener is set once at construction and reads whichever item is bound at click
        // time.
        _ActionView.setOnClickListener { publishAction() }
    }

    private fun publishAction() {
        // A click before any item is bound publishes nothing.
        item?.let {
            _EventSubject.onNext(TrendingTapEvent(it.title, it.zoneId))
        }
    }

    override fun setItem(item: TrendingMoreItem) {
        val oldItem = this.item
        val newItem = item
        val style = newItem.style

        if (oldItem == null || oldItem.moreText != newItem.moreText) {
            // A null or empty moreText falls back to the default view-more string resource.
            if (newItem.moreText.isNullOrEmpty()) {
                _ActionView.setText(R.string.lbViewMore)
            } else {
                _ActionView.text = newItem.moreText
            }
        }
        // Styles are compared by their resolved colours, so two styles that give the same colour
        // skip the redraw.
        if (oldItem == null || getFillColor(oldItem.style) != getFillColor(style)) {
            itemView.setBackgroundColor(getFillColor(style))
        }
        if (oldItem == null || getBaseColor(oldItem.style) != getBaseColor(style)) {
            _ActionView.setTextColor(getBaseColor(style))
        }

        super.setItem(item)
    }
}
