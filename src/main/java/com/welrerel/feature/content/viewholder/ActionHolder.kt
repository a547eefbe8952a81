/*
 * Binds a TitleItem to a single clickable text row. The title, background and text colors are
 * written only when they differ from the previously bound item. Each tap pushes a fresh
 * ContentRegistry onto the shared event subject.
 */
package com.welrerel.feature.content.viewholder

import android.view.ViewGroup
import android.widget.TextView

import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.getBaseColor
import com.welrerel.app.theme.getFillColor
import com.welrerel.feature.content.item.TitleItem
import com.welrerel.feature.content.params.ContentRegistry
import io.reactivex.subjects.Subject

class ActionHolder constructor(parent: ViewGroup, layoutRes: Int, private val eventSubject: Subject<Any>) : ItemViewHolder<TitleItem>(parent, layoutRes) {
    private val actionView: TextView = itemView.findViewById(R.id.content_tv_action)

    init {

        actionView.setOnClickListener { emitActionClick() }
    }

    private fun emitActionClick() {
        eventSubject.onNext(ContentRegistry())
    }

    override fun setItem(item: TitleItem) {
        // this.item is read before super.setItem(item) runs at the end, so it still holds the
        // earlier binding; null means a first bind, and every property is applied.
        val prevItem = this.item
        val presenter = item.payload
        if (prevItem == null || prevItem.title != item.title) {
            actionView.text = TextFormatter.format(item.title)
        }
        if (prevItem == null || getFillColor(prevItem.payload) != getFillColor(presenter)) {
            itemView.setBackgroundColor(getFillColor(presenter))
        }
        if (prevItem == null || getBaseColor(prevItem.payload) != getBaseColor(presenter)) {
            actionView.setTextColor(getBaseColor(presenter))
        }
        super.setItem(item)
    }
}
