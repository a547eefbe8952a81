/*
 * Row model pairing an optional zone with its selected flag and theme; withTheme copies it with a
 * new theme. Any two RegionItems are equal and share the class's hash.
 */
package com.welrerel.feature.region.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdListener2
import com.welrerel.repository.model.Zone

class RegionItem(val zone: Zone?,
                 val selected: Boolean,
                 val theme: AdListener2?) : ListItem {

    fun withTheme(theme: AdListener2?): RegionItem {
        return RegionItem(zone, selected, theme)
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is RegionItem
    }
}
