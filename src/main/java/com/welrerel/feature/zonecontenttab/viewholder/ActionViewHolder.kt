/*
 * Shows an ActionItem as a clickable label with a divider, and on a tap pushes an ActionHolder
 * carrying the item's action into the event subject the holder was given. setItem compares the new
 * item with the one already bound and rewrites only the views whose inputs changed. It then calls
 * super.setItem, so the next bind compares against this item. The visible flag picks the look: a
 * rounded segment drawable and a coloured divider when true, a flat inner colour with the divider
 * gone when false.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.createRoundedSegmentDrawable
import com.welrerel.app.theme.getInnerColor
import com.welrerel.app.theme.getShadowColor
import com.welrerel.app.theme.hasSegmentChanged
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.feature.zonecontenttab.event.ActionHolder
import com.welrerel.feature.zonecontenttab.item.ActionItem
import binding.bindView

class ActionViewHolder(parent: ViewGroup,
                       layoutId: Int,
                       private val eventSubject: io.reactivex.subjects.Subject<Any>)
    : ItemViewHolder<ActionItem>(parent, layoutId) {

    private val actionView by bindView<TextView>(R.id.zonecontent_tv_action)
    private val dividerView by bindView<View>(com.zalo.news.R.id.divider_view)

    init {
        actionView.setOnClickListener { dispatchAction() }
    }

    private fun dispatchAction() {
        // A tap that comes before any item is bound emits nothing.
        item?.let { eventSubject.onNext(ActionHolder(it.action)) }
    }

    override fun setItem(item: ActionItem) {
        val oldItem = this.item
        val actionExtra = item.actionExtra
        val adExtra = item.adExtra
        if (oldItem == null || oldItem.action != item.action) {
            if (item.action.isEmpty()) {
                // An empty action falls back to the view-more string, so the label is never blank.
                actionView.setText(R.string.lbViewMore)
            } else {
                actionView.text = item.action
            }
        }
        if (oldItem == null || oldItem.visible != item.visible) {
            dividerView.visibility = if (item.visible) View.VISIBLE else View.GONE
        }
        // Each background block also reruns when visible flips, so switching between the rounded
        // drawable and the flat inner colour always repaints the background.
        if (oldItem == null || oldItem.visible != item.visible || oldItem.actionExtra hasSegmentChanged actionExtra) {
            if (item.visible)
                itemView.background = actionExtra.createRoundedSegmentDrawable(itemView.context)
        }
        if (oldItem == null || oldItem.visible != item.visible || oldItem.adExtra.iconNormalColorOf() != adExtra.iconNormalColorOf()) {
            if (item.visible)
                dividerView.setBackgroundColor(adExtra.iconNormalColorOf())
        }
        if (oldItem == null || oldItem.visible != item.visible || oldItem.actionExtra.getInnerColor() != actionExtra.getInnerColor()) {
            if (!item.visible)
                itemView.setBackgroundColor(actionExtra.getInnerColor())
        }
        // The text colour is applied whatever the value of visible.
        if (oldItem == null || oldItem.actionExtra.getShadowColor() != actionExtra.getShadowColor()) {
            actionView.setTextColor(actionExtra.getShadowColor())
        }
        super.setItem(item)
    }
}
