package com.welrerel.feature.widget.config

import android.content.Context
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.feature.widget.config.item.ZoneConfigItem
import com.welrerel.item.ProgressItem
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.Zone

/**
 * Builds the widget settings list: the user's bookmarked zones first, then the other zones of the
 * settings, then the publishers ("p_<id>"), each zone once, with the chosen zone checked.
 */
class ItemListBuilder(private val context: Context) {

    /**
     * The list shown until the zones arrive: the current one if there is one, else a loading row.
     */
    fun buildItems(current: List<ListItem>?): List<ListItem> = current ?: listOf(ProgressItem(true, null))

    fun buildItems(zones: List<Zone>, publishers: List<Publisher>, selectedZones: List<Zone>, zoneId: String?): List<ListItem> {
        val rows = LinkedHashMap<String, String?>()
        selectedZones.forEach { rows.getOrPut(it.zoneId) { it.name } }
        zones.forEach { rows.getOrPut(it.zoneId) { it.name } }
        publishers.forEach { rows.getOrPut("p_" + it.id) { it.name } }
        return rows.map { (id, name) -> ZoneConfigItem(id, name, id == zoneId) }
    }

    /**
     * The same rows with zoneId checked; null when no row shows that zone.
     */
    fun buildItemsForZone(current: List<ListItem>, zoneId: String): List<ListItem>? {
        if (current.none { it is ZoneConfigItem && it.zoneId == zoneId }) return null
        return current.map { if (it is ZoneConfigItem) it.copy(isChecked = it.zoneId == zoneId) else it }
    }

    /**
     * What is shown when the zones can't be loaded: no rows.
     */
    fun cachedItems(): List<ListItem> = emptyList()
}
