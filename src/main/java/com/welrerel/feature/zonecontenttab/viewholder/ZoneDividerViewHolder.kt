/*
 * Shows an ActionGroupItem as an action label above a divider line; a tap on the label emits a
 * Divider event. The colours come from item.card, which sets the row background drawable and the
 * text colour, and from item.footer, which sets the divider colour. setItem updates each part only
 * when its input differs from the previously bound item, and updates all of them on the first
 * bind.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.feature.zonecontenttab.event.Divider
import com.welrerel.feature.zonecontenttab.item.ActionGroupItem
import io.reactivex.subjects.Subject
import binding.bindView
import com.welrerel.app.theme.createStackedDrawable
import com.welrerel.app.theme.getBaseColor
import com.welrerel.app.theme.hasColorChanged
import com.welrerel.app.theme.iconNormalColorOf

class ZoneDividerViewHolder constructor(
    parent: ViewGroup,
    layoutId: Int,
    private val _EventSubject: Subject<Any>
) : ItemViewHolder<ActionGroupItem>(parent, layoutId) {
    private val actionView: TextView by bindView(R.id.zonecontent_tv_action)
    private val dividerView: View by bindView(com.zalo.news.R.id.divider_view)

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

    override fun setItem(item: ActionGroupItem) {
        val oldItem = this.item
        val colors = item.card
        val style = item.footer

        if (oldItem == null || oldItem.action != item.action) {
            // An empty action shows the lbViewMore string instead.
            if (item.action.isEmpty()) {
                actionView.setText(R.string.lbViewMore)
            } else {
                actionView.text = item.action
            }
        }

        // hasColorChanged decides when the stacked drawable is rebuilt, so an unchanged card keeps
        // its existing background object.
        if (oldItem == null || hasColorChanged(oldItem.card, colors)) {
            itemView.background = createStackedDrawable(colors, itemView.context)
        }

        if (oldItem == null || getBaseColor(oldItem.card) != getBaseColor(colors)) {
            actionView.setTextColor(getBaseColor(colors))
        }

        // The divider uses the footer's normal icon colour, not a card colour.
        if (oldItem == null || oldItem.footer.iconNormalColorOf() != style.iconNormalColorOf()) {
            dividerView.setBackgroundColor(style.iconNormalColorOf())
        }
        super.setItem(item)
    }
}
