package com.welrerel.feature.region

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.decoration.ClassDecorationProvider
import com.welrerel.feature.region.item.RegionItem

class RegionDecorationFilter : ClassDecorationProvider() {
    /**
     * Approves a divider only when both the item and the one after it are RegionItem, so the last
     * row, whose nextItem is null, gets none.
     */
    override fun shouldDecorate(item: ListItem, nextItem: ListItem?): Boolean {
        return item is RegionItem && nextItem is RegionItem
    }
}
