/*
 * Turns publisher data into adapter items. It gives a one-item error list, a one-item loading
 * list, or the filtered publisher rows, and falls back to an empty-search message when no rows
 * match. bindParams restyles an existing list for a new theme without rebuilding it. Progress
 * items take the theme's tag style, comment items its icon, and zone items its alertTheme.
 */
package com.welrerel.feature.blockzone.addzone

import android.content.Context
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.text.TextNormalizer
import com.welrerel.feature.blockzone.addzone.item.ZoneItem
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import com.welrerel.repository.model.Publisher

class ZoneItemBuilder(private val context: Context) {

    fun buildEmptyItems(): List<ListItem> = listOf(
            ErrorItem(false)
    )

    fun buildSelectionItems(themeConfig: ThemeConfig2?): List<ListItem> = listOf(
            ProgressItem(true, themeConfig?.tag)
    )

    /**
     * ErrorItem and any other type pass through unchanged, and the order of the list is kept.
     */
    fun bindParams(items: List<ListItem>, themeConfig: ThemeConfig2?): List<ListItem> = items.map { item ->
        when (item) {
            is ProgressItem -> item.withStyle(themeConfig?.tag)
            is CommentItem -> item.withState(themeConfig?.icon)
            is ZoneItem -> item.withTheme(themeConfig?.alertTheme)
            else -> item
        }
    }

    /**
     * The query is normalized once and each name per row, then matched as a substring. A null
     * query keeps every publisher.
     */
    fun buildItems(themeConfig: ThemeConfig2?, pubs: List<Publisher>,
                   blockPubs: List<Publisher>, query: String?): List<ListItem> {
        val newKw = query?.let { TextNormalizer.normalize(it) }
        val finalItems = pubs.asSequence()
                .filter { newKw == null || TextNormalizer.normalize(it.name).contains(newKw) }
                .map { item ->
                    val zone = item
                    // Uses Publisher equality. For pubs [A, B] and blockPubs [B], A is marked
                    // unblocked and B blocked.
                    val zoneBlockModel = blockPubs.contains(zone)
                    ZoneItem(zome = zone, itemBlockZone = zoneBlockModel, themeConfig = themeConfig?.alertTheme)
                }
                .toList()
        // This covers both no publishers and no matches. The single CommentItem maps to the
        // adapter's empty type.
        return if (finalItems.isEmpty())
            listOf(CommentItem(R.drawable.all_no_search_result_icon, context.getString(R.string.msgErrorEmptyPublisher), themeConfig?.icon))
        else finalItems
    }

}
