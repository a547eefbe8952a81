/*
 * Binds a TitleItem as a tappable "view more" row: a tap posts a ViewMoreEvent. setItem sets the
 * label, background, text colour and load-more icon, but only where the title or the colours
 * derived from the colour group differ from the previous item.
 */
package com.welrerel.feature.videodetailrelated.viewholder

import android.view.ViewGroup
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.createLoadMoreIcon
import com.welrerel.app.theme.getBaseColor
import com.welrerel.app.theme.getFillColor
import com.welrerel.feature.videodetailrelated.event.ViewMoreEvent
import com.welrerel.feature.videodetailrelated.item.TitleItem
import io.reactivex.subjects.Subject
import binding.ViewBinder

class ViewMoreViewHolder(parent: ViewGroup,
                         layoutId: Int,
                         private val eventSubject: Subject<Any>
) : ItemViewHolder<TitleItem>(parent, layoutId) {
    private val actionView: TextView by ViewBinder.bindView(this, R.id.view_more)

    init {
        itemView.setOnClickListener { dispatchMoreClick() }
    }

    private fun dispatchMoreClick() {
        eventSubject.onNext(ViewMoreEvent())
    }

    override fun setItem(item: TitleItem) {
        val oldItem = this.item
        val newItem = item
        val color = newItem.color
        if (oldItem == null || oldItem.title != newItem.title)
            actionView.text = newItem.title
        if (oldItem == null || getFillColor(oldItem.color) != getFillColor(newItem.color))
            itemView.setBackgroundColor(getFillColor(color))
        // The text colour and the icon both depend on the base colour, so they are rebuilt
        // together.
        if (oldItem == null || getBaseColor(oldItem.color) != getBaseColor(newItem.color)) {
            actionView.setTextColor(getBaseColor(color))
            actionView.setCompoundDrawablesWithIntrinsicBounds(createLoadMoreIcon(color, itemView.context), null, null, null)
        }
        // The item is stored last, so the comparisons above still see the previous item.
        super.setItem(item)
    }
}
