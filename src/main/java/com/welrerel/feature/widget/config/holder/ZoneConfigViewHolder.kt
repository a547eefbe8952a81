package com.welrerel.feature.widget.config.holder

import android.view.ViewGroup
import android.widget.RadioButton
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.feature.widget.config.event.ZoneSelectedEvent
import com.welrerel.feature.widget.config.item.ZoneConfigItem
import io.reactivex.subjects.Subject

class ZoneConfigViewHolder(parent: ViewGroup, layoutId: Int,
                           private val eventSubject: Subject<Any>
) : ItemViewHolder<ZoneConfigItem>(parent, layoutId) {

    internal val radioView: RadioButton = itemView.findViewById<RadioButton>(R.id.widget_config_rb_zone)

    init {
        // Also fires when the checked state is set from code, so notifyZoneChanged filters those
        // calls itself.
        radioView.setOnCheckedChangeListener { _, _ -> notifyZoneChanged() }
    }

    override fun setItem(item: ZoneConfigItem) {
        val oldItem = this.item
        // Stores the item first: rows move between holders, so the listener must see this row.
        super.setItem(item)
        // Compares with the button's own state, which may still show the holder's previous row.
        if (radioView.isChecked != item.isChecked) {
            radioView.isChecked = item.isChecked
        }
        if (oldItem == null || oldItem.name != item.name) {
            radioView.text = TextFormatter.format(item.name)
        }
    }

    // Only report a change the user made, not one applied by bind()
    private fun notifyZoneChanged() {
        val item = this.item ?: return
        // No event when the button already matches the bound item's state.
        if (item.isChecked == radioView.isChecked) return
        eventSubject.onNext(ZoneSelectedEvent(item.zoneId))
    }
}
