/*
 * Binds a TitleItem to a row that shows a title on a tinted background, and turns clicks on that
 * text into an ActionEvent pushed onto the shared subject. setItem compares the new item with the
 * one bound before and touches only the views whose title or derived colors differ, so rebinding
 * an unchanged item updates no views.
 */
package com.welrerel.feature.offline.download.holder

import android.view.ViewGroup
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.getBaseColor
import com.welrerel.app.theme.getFillColor
import com.welrerel.feature.offline.download.event.ActionEvent
import com.welrerel.feature.offline.download.item.TitleItem
import io.reactivex.subjects.Subject

class ActionViewHolder(parent: ViewGroup, viewType: Int, private val eventSubject: Subject<Any>) : ItemViewHolder<TitleItem>(parent, viewType) {

    init {
        actionView.setOnClickListener { handleClick() }
    }

    override fun setItem(item: TitleItem) {
        val oldItem = this.item
        val tint = item.tint
        if (oldItem == null || oldItem.title != item.title) {
            actionView.text = item.title
        }
        if (oldItem == null || getFillColor(oldItem.tint) != getFillColor(tint)) {
            itemView.setBackgroundColor(getFillColor(tint))
        }
        if (oldItem == null || getBaseColor(oldItem.tint) != getBaseColor(tint)) {
            actionView.setTextColor(getBaseColor(tint))
        }
        // Called after the comparisons above, which read this.item as the previously bound item.
        super.setItem(item)
    }

    /**
     * Looked up on every access rather than cached.
     */
    private val actionView get() = itemView.findViewById<TextView>(R.id.offline_tv_action)

    private fun handleClick() {
        sendActionEvent()
    }

    private fun sendActionEvent() {
        eventSubject.onNext(ActionEvent())
    }

}
