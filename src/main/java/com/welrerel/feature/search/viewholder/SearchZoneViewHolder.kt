/*
 * Binds a SearchZoneItem to one action TextView and the row background. Clicking the action view
 * publishes a ZoneSearchAction with the bound item's title and zone id. Each visual property is
 * updated only on the first bind or when it differs from the previous item.
 */
package com.welrerel.feature.search.viewholder

import android.view.ViewGroup
import android.widget.TextView

import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.getBaseColor
import com.welrerel.app.theme.getFillColor
import com.welrerel.feature.search.action.ZoneSearchAction
import com.welrerel.feature.search.item.SearchZoneItem
import io.reactivex.subjects.Subject

class SearchZoneViewHolder(
        parent: ViewGroup,
        layoutId: Int,
        private val _EventSubject: Subject<Any>
) : ItemViewHolder<SearchZoneItem>(parent, layoutId) {

    private val _ActionView: TextView by bindView(R.id.search_tv_action)

    /**
     * The listener is set once, at construction. It reads item when clicked, so it reports
     * whatever item is bound at that moment.
     */
    init {
        _ActionView.setOnClickListener { emitSelection() }
    }

    override fun setItem(newItem: SearchZoneItem) {
        val oldItem = item
        val style = newItem.style
        val subtitle = newItem.subtitle
        if (oldItem == null || oldItem.subtitle != newItem.subtitle) {
            // A null or empty subtitle falls back to the lbViewMore string resource. Otherwise the
            // subtitle is rendered as HTML.
            if (subtitle.isNullOrEmpty()) {
                _ActionView.setText(R.string.lbViewMore)
            } else {
                _ActionView.text = TextFormatter.HtmlTextUtils.fromHtml(subtitle)
            }
        }
        if (oldItem == null || getFillColor(oldItem.style) != getFillColor(style)) {
            itemView.setBackgroundColor(getFillColor(style))
        }
        if (oldItem == null || getBaseColor(oldItem.style) != getBaseColor(style)) {
            _ActionView.setTextColor(getBaseColor(style))
        }
        super.setItem(newItem)
    }

    private fun emitSelection() {
        // Emits nothing if no item has been bound yet.
        item?.let {
            _EventSubject.onNext(ZoneSearchAction(
                    title = it.title,
                    zoneId = it.zoneId
            ))
        }
    }
}
