/*
 * Binds a single action label for a ZoneTypeItem and, on tap, emits a ZoneTypeHolder carrying that
 * item's type to eventSubject. The label text, the row background from the fill colour and the
 * text colour from the base colour are each refreshed only when they differ from the previous
 * item's.
 */
package com.welrerel.feature.userzone.holder

import android.view.ViewGroup
import android.widget.TextView

import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.getBaseColor
import com.welrerel.app.theme.getFillColor
import com.welrerel.feature.userzone.items.ZoneTypeItem
import com.welrerel.feature.userzone.params.ZoneTypeHolder
import io.reactivex.subjects.Subject

class ActionViewHolder(
    parent: ViewGroup, layout: Int,
    private val eventSubject: Subject<Any>
) : ItemViewHolder<ZoneTypeItem>(parent, layout) {

    private val actionView by bindView<TextView>(R.id.userzone_tv_action)

    init {
        actionView.setOnClickListener { emitAction() }
    }

    private fun emitAction() {
        // Without a bound item there is no type to send, so the tap is ignored.
        val item = this.item ?: return
        eventSubject.onNext(ZoneTypeHolder(item.type))
    }

    /**
     * Each view is updated only on first bind or when its value differs from the previous item;
     * super.setItem runs last so item still returns that previous item.
     */
    override fun setItem(item: ZoneTypeItem) {
        val oldItem = this.item
        val status = item.info
        if (oldItem == null || oldItem.title != item.title)
            actionView.text = item.title

        // Both colours are derived from item.info through getFillColor and getBaseColor and
        // compared by value before any view is touched.
        if (oldItem == null || getFillColor(oldItem.info) != getFillColor(status))
            itemView.setBackgroundColor(getFillColor(status))

        if (oldItem == null || getBaseColor(oldItem.info) != getBaseColor(status))
            actionView.setTextColor(getBaseColor(status))

        super.setItem(item)
    }

}
