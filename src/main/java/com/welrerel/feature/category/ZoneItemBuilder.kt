/*
 * Turns zones into adapter items for the category screen, filtering them by normalized name and
 * dropping bookmarked zones unless they were just added. When nothing is left, it returns a single
 * empty-result comment item instead.
 */
package com.welrerel.feature.category

import android.content.Context
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.text.TextNormalizer
import com.welrerel.feature.category.items.CategoryItem
import com.welrerel.repository.model.Zone
import com.welrerel.item.CommentItem

class ZoneItemBuilder(
    private val _Context: Context
) {
    fun buildItems(themeConfig: ThemeConfig2?, zones: List<Zone>, bookmarkZones: List<Zone>, justAddZones: List<Zone>, filter: String?): List<ListItem> {
        // A null filter disables filtering. Otherwise the query and each zone name go through the
        // same normalizer, so matching is a substring test on normalized text.
        val rFilter = filter?.let { TextNormalizer.normalize(it) }
        val result = ArrayList<ListItem>(zones.size)
        zones.forEach { zone ->
            rFilter?.let { query ->
                if (!TextNormalizer.normalize(zone.name).contains(query)) return@forEach
            }
            // Bookmarked zones are listed only when they were just added
            when {
                // Membership uses indexOf, so it relies on Zone equality. Zones that are not
                // bookmarked get false, and bookmarked just-added zones get true.
                bookmarkZones.indexOf(zone) < 0 -> result += CategoryItem(zone, false, themeConfig?.shape)
                justAddZones.indexOf(zone) >= 0 -> result += CategoryItem(zone, true, themeConfig?.shape)
            }
        }
        return if (result.isEmpty()) listOf(CommentItem(R.drawable.all_no_search_result_icon, _Context.getString(R.string.msgErrorEmptyPublisher), themeConfig?.icon))
        else result
    }
}
