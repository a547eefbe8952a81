/*
 * Binds a single-action row whose fixed label posts a MessageClickEvent on the shared event
 * subject when tapped, and whose colors follow the bound CardToggleItem. A checked item gets a
 * drawable background, and an unchecked one gets its card's fill color. Each block compares
 * against the previous item, so views change only when their inputs change.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.feature.recommendcontenttab.events.MessageClickEvent
import com.welrerel.feature.zonecontenttab.item.CardToggleItem
import com.welrerel.app.theme.getBaseColor
import com.welrerel.app.theme.getFillColor

class ActionViewHolder2(parent: ViewGroup,
                        viewType: Int,
                        private val _EventSubject: io.reactivex.subjects.Subject<Any>) : ItemViewHolder<CardToggleItem>(parent, viewType) {
    private val _ActionView: TextView by bindView(R.id.zonecontent_tv_action)

    init {
        // The label and click handler do not depend on the item, so they are set once per holder
        // rather than on every bind.
        _ActionView.setText(R.string.lbShowMoreSuggestFollowingPublisher)
        _ActionView.setOnClickListener { postShowMoreEvent() }
    }

    private fun postShowMoreEvent() {
        _EventSubject.onNext(MessageClickEvent())
    }

    override fun setItem(item: CardToggleItem) {
        val oldItem = this.item
        val card = item.card
        if ((oldItem == null || oldItem.checked != item.checked) && item.checked) {
            itemView.setBackgroundResource(R.drawable.ic_home_publisher_recommend_background_button)
        }
        // Also reapplies when only the fill color changes while unchecked, e.g. a true→false
        // toggle or a card swap with a new fill color.
        if ((oldItem == null || oldItem.checked != item.checked
                        || getFillColor(oldItem.card) != getFillColor(card)) && !item.checked) {
            itemView.setBackgroundColor(getFillColor(card))
        }
        if (oldItem == null || getBaseColor(oldItem.card) != getBaseColor(card)) {
            _ActionView.setTextColor(getBaseColor(card))
        }
        // Runs after every comparison above, which all read this.item as the previously bound
        // item.
        super.setItem(item)
    }
}
