/*
 * Binds a topic-zone item to a row that holds only a tappable action label, with a flat
 * background. A tap sends a TopicCommentInfo for the currently bound item to the event subject, or
 * nothing if no item is bound. setItem changes the label text, background fill and text colour
 * only when they differ from the previously bound item, or on the first bind. It calls
 * super.setItem last so that those comparisons still see the old item.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.getFillColor
import com.welrerel.app.theme.getBaseColor
import com.welrerel.feature.zonecontenttab.event.TopicCommentInfo
import com.welrerel.feature.zonecontenttab.item.TopicZoneItem
import io.reactivex.subjects.Subject

class  ZoneActionViewHolder(parent: ViewGroup,
                           layoutId: Int,
                           private val eventSubject: Subject<Any>
) : ItemViewHolder<TopicZoneItem>(parent, layoutId) {

    private val actionView by bindView<TextView>(R.id.zonecontent_tv_action)

    init {
        actionView.setOnClickListener {
            emitAction()
        }
    }

    private fun emitAction() {
        val item = item
        if (item != null) {
            eventSubject.onNext(TopicCommentInfo(item.title, item.zoneId, item.expanded, item.topicComment))
        }
    }

    override fun setItem(item: TopicZoneItem) {
        val oldItem = this.item
        if (oldItem == null || oldItem.label != item.label) {
            // An empty or missing label shows the view-more string instead.
            if (item.label.isNullOrEmpty()) {
                actionView.setText(R.string.lbViewMore)
            } else {
                actionView.text = item.label
            }
        }
        // The background is the flat fill colour taken from the item's icon colours, unlike the
        // divider row's stacked drawable.
        if (oldItem == null ||
                getFillColor(oldItem.icon) != getFillColor(item.icon)) {
            itemView.setBackgroundColor(getFillColor(item.icon))
        }
        if (oldItem == null ||
                getBaseColor(oldItem.icon) != getBaseColor(item.icon)) {
            actionView.setTextColor(getBaseColor(item.icon))
        }
        // Kept last so this.item is still the old item while the comparisons above run.
        super.setItem(item)
    }
}
