/*
 * Binds a StyledTitleItem to a header row: title text colored from the style, a background, and an
 * action label that hides when the item's title is null or empty. Clicking the label emits a
 * HeaderActionEvent on the shared subject. setItem diffs against the previously bound item and
 * skips views whose value is unchanged.
 */
package com.welrerel.feature.offline.download.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.firstColorOf
import com.welrerel.app.theme.secondColorOf
import com.welrerel.app.theme.thirdColorOf
import com.welrerel.feature.offline.download.event.HeaderActionEvent
import com.welrerel.feature.offline.download.item.StyledTitleItem
import io.reactivex.subjects.Subject

class HeaderViewHolder(parent: ViewGroup, viewType: Int, private val eventSubject: Subject<Any>) : ItemViewHolder<StyledTitleItem>(parent, viewType) {

    init {
        actionView.setOnClickListener { handleClick() }
    }

    override fun setItem(item: StyledTitleItem) {
        val oldItem = this.item
        val style = item.style
        if (oldItem == null || oldItem.title != item.title) {
            // A null or empty title removes the action label from layout with GONE instead of
            // showing blank text, and the text is set only when the label is visible.
            if (item.title.isNullOrEmpty()) {
                actionView.visibility = View.GONE
            } else {
                actionView.visibility = View.VISIBLE
                actionView.text = item.title
            }
        }
        if (oldItem == null || oldItem.style.thirdColorOf() != style.thirdColorOf()) {
            itemView.setBackgroundColor(style.thirdColorOf())
        }
        if (oldItem == null || oldItem.style.firstColorOf() != style.firstColorOf()) {
            titleView.setTextColor(style.firstColorOf())
        }
        if (oldItem == null || oldItem.style.secondColorOf() != style.secondColorOf()) {
            actionView.setTextColor(style.secondColorOf())
        }
        // Called last, after the comparisons that read this.item as the previous item.
        super.setItem(item)
    }

    private val titleView get() = itemView.findViewById<TextView>(R.id.offline_tv_title)

    private val actionView get() = itemView.findViewById<TextView>(R.id.offline_tv_action)

    private fun handleClick() {
        sendActionEvent()
    }

    private fun sendActionEvent() {
        eventSubject.onNext(HeaderActionEvent())
    }

}
