/*
 * Binds a topic-detail item to a row with a tappable action label and a divider line. Tapping the
 * label pushes a TopicCommentInfo, built from whichever item is bound at that moment, onto the
 * shared event subject. setItem compares the new item with the one bound before it and reapplies
 * the label, background, text colour or divider colour only when that value differs, or when
 * nothing was bound yet. super.setItem runs last, so this.item still holds the old item during
 * every comparison.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.getBaseColor
import com.welrerel.app.theme.createStackedDrawable
import com.welrerel.app.theme.iconFocusColorOf
import com.welrerel.app.theme.hasColorChanged
import com.welrerel.feature.zonecontenttab.event.TopicCommentInfo
import com.welrerel.feature.zonecontenttab.item.TopicZoneDetailItem
import io.reactivex.subjects.Subject

class ZoneActionDividerViewHolder(parent: ViewGroup,
                           layoutId: Int,
                           private val eventSubject: Subject<Any>
) : ItemViewHolder<TopicZoneDetailItem>(parent, layoutId) {

    private val actionView by bindView<TextView>(R.id.zonecontent_tv_action)
    private val dividerView by bindView<View>(com.zalo.news.R.id.divider_view)

    init {
        actionView.setOnClickListener {
            emitAction()
        }
    }

    /**
     * Copies item into a local so the null check and the four property reads use the same value; a
     * tap before any item is bound emits nothing.
     */
    private fun emitAction() {
        val item = item
        if (item != null) {
            eventSubject.onNext(TopicCommentInfo(item.title, item.zoneId, item.expanded, item.topicComment))
        }
    }

    override fun setItem(item: TopicZoneDetailItem) {
        val oldItem = this.item
        val context = itemView.context
        val iconColors = item.icon
        val detailColors = item.detail
        if (oldItem == null || oldItem.label != item.label) {
            // A null or empty label falls back to the view-more string resource, so the action
            // text is never blank.
            if (item.label.isNullOrEmpty()) {
                actionView.setText(R.string.lbViewMore)
            } else {
                actionView.text = item.label
            }
        }
        // The stacked background is rebuilt only when hasColorChanged reports a difference between
        // the old and new icon colours.
        if (oldItem == null ||
                hasColorChanged(oldItem.icon, iconColors)) {
            itemView.background = createStackedDrawable(iconColors, context)
        }
        if (oldItem == null ||
                getBaseColor(oldItem.icon) != getBaseColor(iconColors)) {
            actionView.setTextColor(getBaseColor(iconColors))
        }
        // The divider takes its colour from the detail colours through iconFocusColorOf, compared
        // old against new like the other properties.
        if (oldItem == null ||
                oldItem.detail.iconFocusColorOf() != detailColors.iconFocusColorOf()) {
            dividerView.setBackgroundColor(detailColors.iconFocusColorOf())
        }
        // Must stay last: every check above reads this.item as the previous item, and moving this
        // call earlier would make them compare the item with itself and skip every update after
        // the first bind.
        super.setItem(item)
    }
}
