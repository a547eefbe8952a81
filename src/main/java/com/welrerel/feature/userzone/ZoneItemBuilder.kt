/*
 * Turns bookmark zones, layout and mode configs, settings and theme values into the ordered
 * ListItem rows of the user zone screen. buildItems makes the full list once, and every other
 * public method maps an existing list into a new one. Those methods swap entries, set edit mode,
 * attach thumbnail URLs or reapply theme values, replacing items of given kinds with the result of
 * their with-call and passing the rest through unchanged. extractZones reads the zones back out in
 * their current order.
 */
package com.welrerel.feature.userzone

import android.app.ActivityManager
import android.content.Context
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.ImageChooser
import com.welrerel.app.util.ZoneConfig
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.userzone.items.AddItem
import com.welrerel.feature.userzone.items.LayoutItem
import com.welrerel.feature.userzone.items.ModeConfigItem
import com.welrerel.feature.userzone.items.PublisherListItem
import com.welrerel.feature.userzone.items.TitleItem
import com.welrerel.feature.userzone.items.WrappedStatusItem
import com.welrerel.feature.userzone.items.ZoneCardItem
import com.welrerel.feature.userzone.items.ZoneListItem
import com.welrerel.feature.userzone.items.ZoneRowItem
import com.welrerel.feature.userzone.items.ZoneSummaryItem
import com.welrerel.feature.userzone.items.ZoneTypeItem
import com.welrerel.repository.model.BookmarkZones
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.UserZoneModeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.getFeedThumbURL
import java.util.Random

class ZoneItemBuilder (
    private val context: Context,
    private val screenSizeProvider: ValueProvider<IntArray>,
    private val imageUrlBuilder: ImageUrlBuilder,
    private val activityManager: ActivityManager
) {
    /**
     * Used only to pick one feed thumbnail at random on each build.
     */
    private val random = Random()

    /**
     * The list order is fixed: title, layout and mode rows first, then the optional feed zone,
     * then user zones, then the add-more part, then publishers. userZoneModeConfig chooses the row
     * types; LIST uses row and card items, and any other value uses summary and list items.
     */
    fun buildItems(themeConfig: ThemeConfig2?, layoutConfig: LayoutConfig, setting: Setting, bookmarkZones: BookmarkZones, editMode: Boolean,
                   userZoneModeConfig: UserZoneModeConfig, images: Map<String, String>): List<ListItem> {
        val screenSize = screenSizeProvider.get()
        return mutableListOf<ListItem>().apply {
            // intro
            add(TitleItem(context.getString(R.string.user_zone_layout_setting_title), themeConfig?.hint))
            add(LayoutItem(layoutConfig, themeConfig?.textSize))
            add(ModeConfigItem(
                context.getString(if (editMode) R.string.lbDone else R.string.lbEdit), userZoneModeConfig, themeConfig?.hint
            ))

            // list bookmark zones
            // feed zone
            if (bookmarkZones.feedZoneName.isNotEmpty()) {
                val urlThumb = setting.zoneSetting.getFeedThumbURL().let {
                    // With three feed thumbnail URLs, nextInt(3) returns 0, 1 or 2, so each URL is
                    // equally likely; an empty list gives null.
                    if (it.isEmpty()) null else it[random.nextInt(it.size)]
                }
                if (userZoneModeConfig == UserZoneModeConfig.LIST)
                    add(ZoneRowItem(0, ZoneConfig.feedZoneId, bookmarkZones.feedZoneName,
                        editMode, urlThumb, themeConfig?.lineSpacing))
                else // summary
                    add(ZoneSummaryItem(0, ZoneConfig.feedZoneId, bookmarkZones.feedZoneName,
                        editMode, urlThumb, themeConfig?.header))
            }

            // user zones
            bookmarkZones.bookmarkZones.forEachIndexed { index, zone ->
                val urlThumb = buildImageUrl(images, screenSize, zone.zoneId)

                // Positions start at index + 1, so a user zone keeps the same position whether or
                // not a feed zone is present. Fixed zones become row or summary items, which
                // extractZones does not return.
                if (userZoneModeConfig == UserZoneModeConfig.LIST)
                    if (zone.fixed)
                        add(ZoneRowItem(index + 1, zone.zoneId, zone.name, editMode, urlThumb, themeConfig?.lineSpacing))
                    else
                        add(ZoneCardItem(index + 1, zone, editMode, urlThumb, themeConfig?.lineSpacing))
                else // summary
                if (zone.fixed)
                    add(ZoneSummaryItem(index + 1, zone.zoneId, zone.name, editMode, urlThumb, themeConfig?.header))
                else
                    add(ZoneListItem(index + 1, zone, editMode, urlThumb, themeConfig?.header))
            }

            // add more
            if (userZoneModeConfig == UserZoneModeConfig.LIST)
                add(ZoneTypeItem(context.getString(R.string.lbAddMoreZones), ZoneTypeItem.ZoneType.BOOKMARK, themeConfig?.colors))
            else {
                add(WrappedStatusItem(themeConfig?.lineSpacing))
                val colLength = context.resources.getInteger(R.integer.selectZoneSpanCol)
                val dif = if (bookmarkZones.feedZoneName.isEmpty()) 1
                else 2
                // Pads the summary grid to a full row. If colLength were 3 with a feed zone (dif
                // 2) and 5 zones, 7 rem 3 is 1, so two AddItems are added; with 4 zones the
                // remainder is 0 and nothing is added.
                val d = (bookmarkZones.bookmarkZones.size + dif).rem(colLength)
                if (d > 0)
                    repeat(colLength - d) {add(AddItem())}
            }

            // publishers
            val list = setting.zoneSetting.publishers ?: emptyList()
            // A null publisher list counts as empty, and in that case the whole publisher section
            // is left out.
            if (list.isNotEmpty()) {
                add(TitleItem(context.getString(R.string.lbFeaturedZone), themeConfig?.hint))
                add(PublisherListItem(list, themeConfig?.header))
                add(ZoneTypeItem(context.getString(R.string.lbViewAllPublisher), ZoneTypeItem.ZoneType.FEATURE, themeConfig?.colors))
            }
        }
    }

    /**
     * Updates the edit or done title and the selection flag of card and list items in place of a
     * rebuild; other rows, including fixed-zone rows, are kept unchanged.
     */
    fun setEditMode(items: List<ListItem>, editMode: Boolean) = items.map { item ->
        when(item) {
            is ModeConfigItem -> item.withTitle(
                context.resources.getString(if (editMode) R.string.lbDone else R.string.lbEdit))
            is ZoneCardItem -> item.withSelected(editMode)
            is ZoneListItem -> item.withSelected(editMode)
            else -> item
        }
    }

    fun swapItems(items: List<ListItem>, from: Int, to: Int): List<ListItem>? {
        // Returns null when either index is outside the list or when from is 0.
        if (from < 0 || from >= items.size || to < 0 || to >= items.size || from == 0) {
            return null
        }
        // Builds a copy with the two positions exchanged. For [a,b,c,d,e], from 2 and to 4 give
        // [a,b,e,d,c]; when from equals to, the order stays the same.
        return mutableListOf<ListItem>().apply {
            for (i in 0 until items.size) {
                if (i == from) {
                    add(items[to])
                } else
                if (i == to) {
                    add(items[from])
                } else {
                    add(items[i])
                }
            }
        }
    }

    /**
     * Screen size is read once for the whole list, and a zone with no entry in images ends up with
     * a null URL.
     */
    fun attachImageUrls(items: List<ListItem>, images: Map<String, String>): List<ListItem>
        = mutableListOf<ListItem>().apply {
        val screenSize = screenSizeProvider.get()
        items.forEach { item ->
            add(when(item) {
                is ZoneCardItem -> item.withSubtitle(buildImageUrl(images, screenSize, item.zone.zoneId))
                is ZoneRowItem -> item.withLabel(buildImageUrl(images, screenSize, item.zoneId))
                is ZoneListItem -> item.withSubtitle(buildImageUrl(images, screenSize, item.zone.zoneId))
                is ZoneSummaryItem -> item.withLabel(buildImageUrl(images, screenSize, item.zoneId))
                else -> item
            })
        }
    }

    /**
     * Each item type gets the same theme field that buildItems gave it, so a theme change can be
     * applied without rebuilding; AddItem takes no theme value.
     */
    fun bindItemSources(items: List<ListItem>, themeConfig: ThemeConfig2?) = items.map { item ->
        when(item) {
            is LayoutItem -> item.withStatus(themeConfig?.textSize)
            is TitleItem -> item.withStatus(themeConfig?.hint)
            is ZoneTypeItem -> item.withInfo(themeConfig?.colors)
            is ZoneCardItem -> item.withStatus(themeConfig?.lineSpacing)
            is PublisherListItem -> item.withStatus(themeConfig?.header)
            is ZoneListItem -> item.withStatus(themeConfig?.header)
            is WrappedStatusItem -> item.withStatus(themeConfig?.lineSpacing)
            is ModeConfigItem -> item.withStatus(themeConfig?.hint)
            is ZoneRowItem -> item.withStatus(themeConfig?.lineSpacing)
            is ZoneSummaryItem -> item.withStatus(themeConfig?.header)
            else -> item
        }
    }

    /**
     * The mode must match the one used in buildItems, or the filter finds no items and returns an
     * empty list. A null list gives null.
     */
    fun extractZones(list: List<ListItem>?, userZoneModeConfig: UserZoneModeConfig) =
        if (userZoneModeConfig == UserZoneModeConfig.LIST)
             list?.filterIsInstance<ZoneCardItem>()?.map { it.zone }
        else
            list?.filterIsInstance<ZoneListItem>()?.map{ it.zone }

    private fun buildImageUrl(srcUrls: Map<String, String>, screenSize: IntArray?, zoneId: String): String? {
        // Gives null when the zone has no source URL or the screen size is unknown, before
        // imageUrlBuilder is called.
        val url = srcUrls[zoneId] ?: return null
        return imageUrlBuilder.buildUrl(
            url,
            maxWidth = 0,
            width = ImageChooser.getThumbnailSize(screenSize ?: return null, activityManager.isLowRamDevice),
            widthRatio = 4,
            heightRatio = 3)
    }
}
