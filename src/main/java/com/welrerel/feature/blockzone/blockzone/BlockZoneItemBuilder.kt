package com.welrerel.feature.blockzone.blockzone

import android.content.Context
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.blockzone.blockzone.b.ColorItem
import com.welrerel.feature.blockzone.blockzone.b.TextColorItem
import com.welrerel.feature.blockzone.blockzone.b.ZoneItem
import com.welrerel.repository.model.Publisher

/**
 * The rows of the block list: the "block more" row, the title row, then the blocked publishers in
 * the order they were blocked.
 */
class BlockZoneItemBuilder(private val context: Context) {

    fun buildItems(publishers: List<Publisher>, theme: ThemeConfig2?): List<ListItem> =
            listOf<ListItem>(ColorItem(theme?.colors), TextColorItem(theme?.hint)) +
                    publishers.map { ZoneItem(it, it.icon ?: "", theme?.alertTheme) }
}
