/*
 * Binds an AddZoneItem to a row with a title, an add label and an add button, and pushes a
 * ZoneSelection onto the shared event subject when the button is clicked. setItem compares the
 * incoming item with the one bound before it and touches only the views whose inputs differ.
 * Selected items get the filled chip with a check icon, and others get the plain chip with an add
 * icon. The previous item must be read before super.setItem stores the new one.
 */
package com.welrerel.feature.offline.addzone.c

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.backgroundChanged
import com.welrerel.app.theme.checkChanged
import com.welrerel.app.theme.checkedColorOf
import com.welrerel.app.theme.chipBackgroundColorOf
import com.welrerel.app.theme.chipBorderColorOf
import com.welrerel.app.theme.chipLabelColorOf
import com.welrerel.app.theme.createAddIcon
import com.welrerel.app.theme.createChipBackground
import com.welrerel.app.theme.createCheckedIcon
import com.welrerel.app.theme.createFilledChip
import com.welrerel.app.theme.fillChanged
import com.welrerel.app.theme.textChanged
import com.welrerel.feature.offline.addzone.a.ZoneSelection
import com.welrerel.feature.offline.addzone.b.AddZoneItem

import io.reactivex.subjects.Subject

class AddZoneViewHolder(
    parent: ViewGroup,
    layoutId: Int,
    private val _EventSubject: Subject<Any>
) : ItemViewHolder<AddZoneItem>(parent, layoutId) {
    private val titleView: TextView = itemView.findViewById(R.id.offline_addzone_tv_title)
    /**
     * The click target and the view whose background is themed are separate views.
     */
    private val addButton: View = itemView.findViewById(R.id.offline_addzone_fl_add1)
    private val addBackground: View = itemView.findViewById(R.id.offline_addzone_fl_add)
    private val addView: TextView = itemView.findViewById(R.id.offline_addzone_tv_add)

    /**
     * Sends the bound zone with its current selection flag, not a toggled one, so subscribers
     * decide what a click means; before any item is bound a click emits nothing.
     */
    private fun emitSelection() {
        item?.let { item ->
            _EventSubject.onNext(ZoneSelection(item.zone, item.selected))
        }
    }

    init {
        addButton.setOnClickListener { emitSelection() }
    }

    // Only views whose backing values changed since the previous item are updated.
    override fun setItem(item: AddZoneItem) {
        // This is still the previous item, because super.setItem below replaces it; it is null on
        // first bind, which forces every view to be set.
        val oldItem = this.item
        val metaData = item.theme
        if (oldItem == null || oldItem.zone.name != item.zone.name) {
            titleView.text = item.zone.name
        }
        if (oldItem == null || oldItem.selected != item.selected) {
            if (item.selected) {
                addView.setText(R.string.lbAdded)
            } else {
                addView.setText(R.string.lbAdd)
            }
        }
        if (oldItem == null || oldItem.theme.chipBorderColorOf() != metaData.chipBorderColorOf()) {
            itemView.setBackgroundColor(metaData.chipBorderColorOf())
        }
        if (oldItem == null || oldItem.theme.chipBackgroundColorOf() != metaData.chipBackgroundColorOf()) {
            titleView.setTextColor(metaData.chipBackgroundColorOf())
        }
        // These three steps apply only to selected items and rerun when the selection flips or the
        // matching part of the theme changes; for example, going from unselected to selected with
        // the same theme sets the filled chip, the check icon and the checked color.
        if ((oldItem == null || oldItem.selected != item.selected || oldItem.theme.fillChanged(metaData)) && item.selected) {
            addBackground.background = metaData.createFilledChip(itemView.context)
        }
        if ((oldItem == null || oldItem.selected != item.selected || oldItem.theme.checkChanged(metaData)) && item.selected) {
            addView.setCompoundDrawablesWithIntrinsicBounds(metaData.createCheckedIcon(itemView.context),
                null, null, null)
        }
        if ((oldItem == null || oldItem.selected != item.selected || oldItem.theme.checkedColorOf() != metaData.checkedColorOf()) && item.selected) {
            addView.setTextColor(metaData.checkedColorOf())
        }
        // These mirror the selected branch for unselected items, putting back the plain chip, the
        // add icon and the label color, so a row that showed a selected item is reset.
        if ((oldItem == null || oldItem.selected != item.selected || oldItem.theme.backgroundChanged(metaData)) && !item.selected) {
            addBackground.background = metaData.createChipBackground(itemView.context)
        }
        if ((oldItem == null || oldItem.selected != item.selected || oldItem.theme.textChanged(metaData)) && !item.selected) {
            addView.setCompoundDrawablesWithIntrinsicBounds(metaData.createAddIcon(itemView.context), null, null, null)
        }
        if ((oldItem == null || oldItem.selected != item.selected || oldItem.theme.chipLabelColorOf() != metaData.chipLabelColorOf()) && !item.selected) {
            addView.setTextColor(metaData.chipLabelColorOf())
        }
        // Stored last so the comparisons above saw the previous item.
        super.setItem(item)
    }
}
