/*
 * Builds the zone list items for the RecyclerView: bookmarked zones not among the suggestions,
 * then the suggestions, followed by three empty items. Each zone item carries its position in
 * justAddZones and an optional image URL. attachImages recomputes only those URLs on an existing
 * list and leaves every other item unchanged.
 */
package com.welrerel.feature.onboarding.bookmarkzone

import android.app.ActivityManager
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.util.ImageChooser
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.onboarding.bookmarkzone.b.EmptyItem
import com.welrerel.feature.onboarding.bookmarkzone.b.ZoneItem
import com.welrerel.repository.model.Zone

class ZoneItemsBuilder constructor(
        private val screenSizeProvider: ValueProvider<IntArray>,
        private val imageUrlBuilder: ImageUrlBuilder,
        private val activityManager: ActivityManager
) {

    fun buildItems(
            bookmarkedZones: List<Zone>,
            suggestBookmarkZones: List<Zone>,
            justAddZones: List<Zone>,
            images: Map<String, String>
    ): List<ListItem> {
        // For bookmarked [A, B], suggested [B, C] and justAdd [C], the result is A, B, C with
        // indexes -1, -1 and 0. A zone in both lists appears once, in the suggestion position.
        val zones: List<ZoneItem> = (bookmarkedZones.filterNot { it in suggestBookmarkZones }
                + suggestBookmarkZones)
                .map { ZoneItem(it, justAddZones.indexOf(it), label = getImageUrl(images, it.zoneId)) }
        // Three empty placeholder items follow the zones
        return zones + List(3) { EmptyItem() }
    }

    fun attachImages(
            items: List<ListItem>,
            images: Map<String, String>
    ): List<ListItem> {
        return items.map {
            when (it) {
                is ZoneItem -> it.withLabel(label = getImageUrl(images, it.zone.zoneId))
                else -> it
            }
        }
    }

    private fun getImageUrl(images: Map<String, String>, zoneId: String): String? {
        val screenSize = screenSizeProvider.get() ?: return null
        // The URL is null when the screen size is unknown or the zone has no image path in the
        // map.
        val photoPath = images[zoneId] ?: return null
        return imageUrlBuilder.buildUrl(
                url = photoPath,
                maxWidth = 0,
                width = ImageChooser.getThumbnailSize(screenSize, activityManager.isLowRamDevice),
                widthRatio = 4,
                heightRatio = 3
        )
    }
}
