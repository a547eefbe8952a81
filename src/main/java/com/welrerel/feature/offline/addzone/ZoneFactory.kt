package com.welrerel.feature.offline.addzone

import android.content.Context
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.text.TextNormalizer
import com.welrerel.feature.offline.addzone.b.AddZoneItem
import com.welrerel.item.CommentItem
import com.welrerel.repository.model.Zone

/**
 * The rows of the offline add-zone list: the zones whose name holds the search text (both
 * normalized), each marked when it is already chosen for offline reading; a "nothing found" row
 * when none matches.
 */
class ZoneFactory(private val context: Context) {

    fun buildItems(zones: List<Zone>, offlineZones: List<Zone>, query: String, theme: ThemeConfig2?): List<ListItem> {
        val keyword = TextNormalizer.normalize(query)
        val chosen = offlineZones.map { it.zoneId }.toSet()
        val items = zones
                .filter { keyword.isEmpty() || TextNormalizer.normalize(it.name ?: "").contains(keyword) }
                .map { AddZoneItem(it, it.zoneId in chosen, theme?.shape) }
        return if (items.isEmpty())
            listOf(CommentItem(R.drawable.all_no_search_result_icon, context.getString(R.string.msgErrorEmptyPublisher), theme?.icon))
        else items
    }
}
