/*
 * Builds region list rows from zones, one RegionItem per zone plus a leading one, and swaps the
 * header theme on existing rows without rebuilding them.
 */
package com.welrerel.feature.region

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.region.item.RegionItem
import com.welrerel.repository.model.Zone

class RegionItemBuilder {

    fun buildItems(
            theme: ThemeConfig2?,
            zones: List<Zone>,
            zone: Zone?
    ): List<ListItem> {
        return ArrayList<ListItem>(zones.size + 3)
                .apply {
                    // Zone-less leading row, selected only when zone is null; e.g. zones [A, B]
                    // with zone B give rows null, A, B, with only B selected.
                    add(RegionItem(null, zone == null, theme?.header))
                    zones.forEach { z -> add(RegionItem(z, z == zone, theme?.header)) }
                }
    }

    fun withTheme(items: List<ListItem>, theme: ThemeConfig2?): List<ListItem> {
        return items.map { item ->
            when (item) {
                is RegionItem -> item.withTheme(theme?.header)
                else -> item
            }
        }
    }
}
