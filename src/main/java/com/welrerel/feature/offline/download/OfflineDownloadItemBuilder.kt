/*
 * Builds the offline download list as a header, one ZoneItem per zone and a closing "add more
 * zones" title, and derives new lists from it for style, status, edit-mode, title and reorder
 * changes. Every method returns a fresh list through map, fold or a new ArrayList and leaves its
 * input untouched. The nullable-list methods return null when given null, so callers can pass a
 * list that has not been built yet.
 */
package com.welrerel.feature.offline.download

import android.content.Context
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.offline.download.item.StyledTitleItem
import com.welrerel.feature.offline.download.item.TitleItem
import com.welrerel.feature.offline.download.item.ZoneItem
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.offline.NoOfflineStatus
import com.welrerel.repository.model.offline.OfflineStatus

class OfflineDownloadItemBuilder
constructor(private val _Context: Context) {

    // Keeps only the zones of ZoneItems, in list order, and returns null for a null list.
    fun extractZones(items: List<ListItem>?) = items?.mapNotNull { (it as? ZoneItem)?.zone }

    fun buildZoneItems(items: List<ListItem>?,
                       themeConfig: ThemeConfig2?,
                       zones: List<Zone>,
                       isEditing: Boolean,
                       titleMode: Int): List<ListItem> {
        // Sized for the header, all zones and the trailing title: three zones give a capacity of
        // 5.
        val result = ArrayList<ListItem>(zones.size + 2)

        val headTitle = when (titleMode) {
            0 -> {
                // The header shows Done or Edit only in title mode 0 and only when at least one
                // zone is not fixed. Otherwise its title is null.
                val actionCount = zones.count { !it.fixed }
                if (actionCount > 0) {
                    _Context.getString(if (isEditing) R.string.lbDone else R.string.lbEdit)
                } else null
            }
            else -> null
        }
        result += StyledTitleItem(headTitle, themeConfig?.hint)

        // Each zone reuses the status of an existing ZoneItem with an equal zone, so rebuilding
        // keeps download progress. Zones without a match start with NoOfflineStatus.
        zones.forEachIndexed { i, zone ->
            val zoneItem = items?.firstOrNull { it is ZoneItem && it.zone == zone } as? ZoneItem
            result += ZoneItem(index = i,
                zone = zone,
                editMode = !zone.fixed,
                locked = isEditing,
                status = zoneItem?.status ?: NoOfflineStatus(zone.zoneId),
                style = themeConfig?.inset
            )
        }

        val title = _Context.getString(R.string.lbAddMoreZones)
        val color = themeConfig?.colors
        result += TitleItem(title, color)

        return result
    }

    fun refreshItems(items: List<ListItem>, themeConfig: ThemeConfig2?): List<ListItem> {
        return items.map {
            when (it) {
                is StyledTitleItem -> it.withStyle(themeConfig?.hint)
                is ZoneItem -> it.withStyle(themeConfig?.inset)
                is TitleItem -> it.withTint(themeConfig?.colors)
                else -> it
            }
        }
    }

    // Only ZoneItems whose zoneId matches the status get it; all other items are kept as they are.
    fun updateStatus(items: List<ListItem>?, offlineStatus: OfflineStatus): List<ListItem>? {
        return items?.map {
            when {
                (it is ZoneItem) && (it.zone.zoneId == offlineStatus.zoneId) -> it.withStatus(offlineStatus)
                else -> it
            }
        }
    }

    // Switches the header text between Done and Edit and locks or unlocks every ZoneItem.
    fun setEditing(items: List<ListItem>?, isEditing: Boolean): List<ListItem>? {
        return items?.map {
            when {
                (it is StyledTitleItem) -> {
                    val text = _Context.resources.getString(if (isEditing) R.string.lbDone else R.string.lbEdit)
                    it.withTitle(text)
                }
                (it is ZoneItem) -> it.withLocked(isEditing)
                else -> it
            }
        }
    }

    // In mode 0 the header always reads Edit, without checking fixed zones or the editing state.
    // Any other mode clears it.
    fun updateTitleLabel(items: List<ListItem>?, titleMode: Int): List<ListItem>? {
        return items?.map {
            when {
                (it is StyledTitleItem) -> {
                    val title = when (titleMode) {
                        0 -> _Context.resources.getString(R.string.lbEdit)
                        else -> null
                    }
                    it.withTitle(title)
                }
                else -> it
            }
        }
    }

    // Swaps the items at the two positions; the header at index 0 is never moved
    fun moveItem(items: List<ListItem>?, fromPosition: Int, toPosition: Int): List<ListItem>? {
        // Null means the move is rejected: the list is null, a position is out of range, or the
        // move starts at or lands on the header.
        if (items == null ||
            fromPosition < 0 ||
            fromPosition >= items.size ||
            toPosition < 0 ||
            toPosition >= items.size ||
            fromPosition == 0 ||
            toPosition == 0) return null

        val result = ArrayList<ListItem>(items.size)
        // Swaps the two items rather than shifting the ones between them. Example: [H, A, B, C]
        // moved from 1 to 3 gives [H, C, B, A].
        return items.foldIndexed(result) { index, res, item ->
            res += when (index) {
                fromPosition -> items[toPosition]
                toPosition -> items[fromPosition]
                else -> items[index]
            }
            res
        }
    }
}
