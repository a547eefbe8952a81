/*
 * Shows a GroupActionItem as one action label whose tap emits a Divider event on the shared
 * subject. setItem rewrites the text, the row background and the text colour only when they differ
 * from the previously bound item, and sets all three on the first bind.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.feature.zonecontenttab.event.Divider
import com.welrerel.feature.zonecontenttab.item.GroupActionItem
import io.reactivex.subjects.Subject
import binding.bindView
import com.welrerel.app.theme.getBaseColor
import com.welrerel.app.theme.getFillColor

class ZoneActionViewHolder2 constructor(
    parent: ViewGroup,
    layoutId: Int,
    private val _EventSubject: Subject<Any>
) : ItemViewHolder<GroupActionItem>(parent, layoutId) {
    private val actionView: TextView by bindView(R.id.zonecontent_tv_action)

    init {
        actionView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sendActionEvent()
            }
        })
    }

    private fun sendActionEvent() {
        val event = Divider()
        _EventSubject.onNext(event)
    }

    override fun setItem(item: GroupActionItem) {
        val oldItem = this.item
        val colors = item.extra
        if (oldItem == null || oldItem.action != item.action) {
            // An empty action falls back to the lbViewMore string, so the label is never blank.
            if (item.action.isEmpty()) {
                actionView.setText(R.string.lbViewMore)
            } else {
                actionView.text = item.action
            }
        }

        // Both colours come from item.extra: the fill colour paints the whole row, and the base
        // colour paints the text.
        if (oldItem == null || getFillColor(oldItem.extra) != getFillColor(colors)) {
            itemView.setBackgroundColor(getFillColor(colors))
        }

        if (oldItem == null || getBaseColor(oldItem.extra) != getBaseColor(colors)) {
            actionView.setTextColor(getBaseColor(colors))
        }
        super.setItem(item)
    }
}
