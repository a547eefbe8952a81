package com.welrerel.feature.offline.download.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.InsetStyle
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.offline.OfflineStatus

/**
 * index is zero-based, and ZoneViewHolder shows index + 1. Each with* copy keeps every other field
 * unchanged.
 */
class ZoneItem(val index: Int,
               val zone: Zone,
               val locked: Boolean,
               val editMode: Boolean,
               val status: OfflineStatus,
               val style: InsetStyle?) : ListItem {

    /** A row can be dragged when its drag handle shows: in edit mode, on a locked zone. */
    val isMovable: Boolean get() = editMode && locked

    fun withLocked(locked: Boolean): ZoneItem {
        return ZoneItem(index, zone, locked, editMode, status, style)
    }

    fun withStatus(status: OfflineStatus): ZoneItem {
        return ZoneItem(index, zone, locked, editMode, status, style)
    }

    fun withStyle(style: InsetStyle?): ZoneItem {
        return ZoneItem(index, zone, locked, editMode, status, style)
    }

    override fun hashCode(): Int {
        return zone.hashCode()
    }

    // Two items are the same entry when they show the same zone
    override fun equals(other: Any?): Boolean {
        return if (other is ZoneItem) {
            // index, locked, editMode, status and style are ignored, so a moved or restyled zone
            // counts as the same entry.
            other === this || other.zone == zone
        } else {
            false
        }
    }

}
