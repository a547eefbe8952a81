/*
 * Binds a ColorItem row by painting the row background and the text with the fill and base colors
 * of its ColorGroup. A click anywhere on the row pushes a ZoneClickEvent into the shared event
 * subject.
 */
package com.welrerel.feature.blockzone.blockzone.c

import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.getFillColor
import com.welrerel.app.theme.getBaseColor
import com.welrerel.feature.blockzone.blockzone.a.ZoneClickEvent
import com.welrerel.feature.blockzone.blockzone.b.ColorItem
import com.zalo.news.R

class ColorViewHolder(
        parent: ViewGroup,
        layoutId: Int,
        private val eventSubject: io.reactivex.subjects.Subject<Any>
) : ItemViewHolder<ColorItem>(parent, layoutId) {

    private val textView: TextView by bindView(R.id.root)

    init {
        // The listener is set once per holder, so it fires for whatever item is bound at the time.
        itemView.setOnClickListener { emitClick() }
    }

    private fun emitClick() {
        eventSubject.onNext(ZoneClickEvent())
    }

    override fun setItem(item: ColorItem) = with(itemView) {
        // This is null on the first bind, so both colors are applied then. After that, each color
        // is set only when it differs from the previous item's.
        val old = this@ColorViewHolder.item

        val colors = item.colors
        if (old == null || getFillColor(old.colors) != getFillColor(colors)) {
            setBackgroundColor(getFillColor(colors))
        }
        if (old == null || getBaseColor(old.colors) != getBaseColor(colors)) {
            textView.setTextColor(getBaseColor(colors))
        }
        // Stored after the comparisons so this@ColorViewHolder.item above still returns the previous item.
        super.setItem(item)
    }

}
