/*
 * Builds and edits the spotlight list of ListItem rows by returning new lists rather than changing
 * its input. It puts ten PromoZoneItem placeholders in place before real content arrives and
 * appends or strips a ProgressItem footer. It restyles items from a ThemeConfig2 and turns
 * SpotlightContent into SpotlightItem rows with image URLs and times. The removal methods return
 * null when nothing was removed, which lets callers tell that the list is unchanged.
 */
package com.welrerel.feature.spotlight

import android.app.ActivityManager
import android.content.Context
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.ImageChooser
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.spotlight.model.SpotlightItem
import com.welrerel.feature.zonecontenttab.item.BindableItem
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.repository.model.SpotlightContent
import com.welrerel.item.ProgressItem

class SpotlightItemBuilder(private val _Context: Context,
                           private val _TimeProvider: ValueProvider<Long>,
                           private val _ScreenSizeProvider: ValueProvider<IntArray>,
                           private val _ImageUrlBuilder: ImageUrlBuilder,
                           private val _ActivityManager: ActivityManager
) {
    /**
     * For example, 5 items that include 2 placeholders give 3 items after filtering; the sizes
     * differ (3 against 5), so those 3 items are returned.
     */
    fun removePlaceholders(items: List<ListItem>): List<ListItem>? {
        val newItems = items.filter { it !is PromoZoneItem }
        return if (newItems.size == items.size) {
            null
        } else {
            newItems
        }
    }

    /**
     * Strips ProgressItem rows and follows the same null-when-unchanged rule as
     * removePlaceholders.
     */
    fun clearAd(items: List<ListItem>): List<ListItem>? {
        val newItems = items.filter { it !is ProgressItem }
        return if (newItems.size == items.size) {
            null
        } else {
            newItems
        }
    }

    fun createPlaceholders(items: List<ListItem>?, textColor: ThemeConfig2?): List<ListItem>? {
        // A null list falls through to else and gets placeholders, and a non-null list must not be
        // empty because first() throws on an empty list. Placeholders are skipped only when the
        // first item is already a SpotlightItem.
        return when (items?.first()) {
            is SpotlightItem -> null
            else -> List(10) { PromoZoneItem(textColor?.footer) }
        }
    }

    fun addFooter(items: List<ListItem>?, textColor: ThemeConfig2?): List<ListItem> {
        // Any existing ProgressItem is dropped first, so exactly one footer ends the list; its
        // first argument is true when no other items remain.
        val prevItems = items?.filter { it !is ProgressItem } ?: emptyList()
        return prevItems + ProgressItem(prevItems.isEmpty(), textColor?.tag)
    }

    fun resolveItems(items: List<ListItem>, themeConfig: ThemeConfig2?): List<ListItem> {
        // Each type takes a different theme slot: footer for BindableItem, tag for ProgressItem
        // and header for SpotlightItem, while other items pass through unchanged.
        return items.map { item ->
            when (item) {
                is BindableItem -> item.withBanner(themeConfig?.footer)
                is ProgressItem -> item.withStyle(themeConfig?.tag)
                is SpotlightItem -> item.withTheme(themeConfig?.header)
                else -> item
            }
        }
    }

    fun insertSpotlights(items: List<ListItem>, themeConfig: ThemeConfig2?, spotlights: List<SpotlightContent>): List<ListItem> {
        // Only the existing SpotlightItem rows are kept, so placeholders and the footer are
        // dropped and new spotlights are appended after the old ones.
        val builderList: MutableList<ListItem> = items.filter { it is SpotlightItem }.toMutableList()
        // Time and screen size are read once, so every new item in this call uses the same values.
        val time = _TimeProvider.get()
        val screenSize = _ScreenSizeProvider.get()
        spotlights.forEach {
            val customAvatar = it.customAvatar
            builderList += SpotlightItem(
                    content = it,
                    imageUrl = (customAvatar ?: it.content.avatar)?.let {
                        _ImageUrlBuilder.buildUrl(
                                it.url,
                                it.width,
                                ImageChooser.getCoverSize(screenSize, _ActivityManager.isLowRamDevice),
                                4,
                                3
                        )
                    },
                    time = it.content.getTime(_Context, time),
                    selected = false,
                    theme = themeConfig?.header
            )
        }
        return builderList
    }
}
