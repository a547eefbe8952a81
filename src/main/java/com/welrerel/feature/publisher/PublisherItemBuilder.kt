/*
 * Turns publisher data into themed list items for the publisher screen. buildPublisherItems
 * filters publishers by a normalized query, marks those already in the given zones as added, and
 * falls back to a single comment item when nothing remains. appendSummary and refreshItems rework
 * an existing item list, adding a trailing progress row or restyling each item with new theme
 * parts.
 */
package com.welrerel.feature.publisher

import android.content.Context
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.text.TextNormalizer
import com.welrerel.feature.publisher.item.PublisherItem
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.Zone

class PublisherItemBuilder(
    private val context: Context
) {

    fun buildPublisherItems(
        themeConfig: ThemeConfig2?,
        publishers: List<Publisher>,
        initMarks: List<Zone>?,
        query: String?
    ): List<ListItem> {
        val queryNormalized = query?.let { TextNormalizer.normalize(it) }
        val items = ArrayList<ListItem>(publishers.size)
        for (index in publishers.indices) {
            val publisher = publishers[index]
            // The zone id is "p_" plus the publisher id; publisher 7 gives "p_7" and is marked
            // added if any Zone in initMarks has that zoneId.
            val zoneId = "p_" + publisher.id
            // With a null query every publisher is kept; otherwise the normalized name must
            // contain the normalized query, compared case-sensitively because ignoreCase is false.
            if (queryNormalized != null && TextNormalizer.normalize(publisher.name).contains(queryNormalized, false).not()) continue
            if (initMarks?.any { it.zoneId == zoneId } == true) {
                items += PublisherItem(publisher = publisher, added = true, theme = themeConfig?.shape)
            } else {
                items += PublisherItem(publisher = publisher, added = false, theme = themeConfig?.shape)
            }
        }
        // An empty result, whether from no publishers or from a query that filtered out all of
        // them, becomes one CommentItem holding the empty-publisher message.
        if (items.isEmpty()) {
            val message = context.getString(R.string.msgErrorEmptyPublisher)
            return listOf(CommentItem(R.drawable.all_no_search_result_icon, message, themeConfig?.icon))
        }
        return items
    }

    fun appendSummary(items: List<ListItem>?, themeConfig: ThemeConfig2?): List<ListItem> {
        // Existing progress items are dropped first so that exactly one ProgressItem ends the
        // list; its flag is true when no other items remain, e.g. a null input gives a single
        // ProgressItem(true, …).
        val oldItems = items?.filter { it !is ProgressItem } ?: listOf()
        return oldItems + ProgressItem(oldItems.isEmpty(), themeConfig?.tag)
    }

    fun buildLoadingItems(): List<ListItem> {
        return listOf(ErrorItem(false))
    }

    /**
     * Only the theme parts change: each item keeps its position and type, and items of other
     * classes pass through unchanged.
     */
    fun refreshItems(items: List<ListItem>, themeConfig: ThemeConfig2?): List<ListItem> {
        return items.map {
            when (it) {
                is ProgressItem -> it.withStyle(themeConfig?.tag)
                is CommentItem -> it.withState(themeConfig?.icon)
                is PublisherItem -> it.withTheme(themeConfig?.shape)
                else -> it
            }
        }
    }
}
