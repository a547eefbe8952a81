/*
 * Builds and edits the row list for a history screen: article rows made from content, an optional
 * banner at the top, ten loading placeholders and one trailing progress footer. The edit methods
 * take the current list and return a new one rather than changing it; most return null when
 * nothing was removed or added, so a caller can skip an update. Both buildItems and
 * updateHistoryBanner go through addLoginBanner, so the banner rules live in one place. Theme
 * values from ThemeConfig2 are copied into each row, and rebindItems copies them in again when the
 * theme changes.
 */
package com.welrerel.feature.userhistory

import android.app.ActivityManager
import android.content.Context
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.ImageChooser
import com.welrerel.item.ProgressItem
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.userhistory.item.HistoryItem
import com.welrerel.feature.zonecontenttab.item.BindableItem
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem
import com.welrerel.feature.zonecontenttab.item.ZoneItem
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.Setting

class HistoryItemBuilder(
    private val context: Context,
    private val timeProvider: ValueProvider<Long>,
    private val screenSizeProvider: ValueProvider<IntArray>,
    private val minWidthProvider: ValueProvider<Float>,
    private val imageUrlBuilder: ImageUrlBuilder,
    private val activityManager: ActivityManager
) {
    fun buildItems(
        items: List<ListItem>,
        themeConfig: ThemeConfig2?,
        setting: Setting,
        contents: List<Content>,
        user: User?,
        bookmarkCount: Int?): List<ListItem> {
        // Only existing article rows are kept, so placeholders, the footer and the old banner are
        // dropped, and the new contents are appended after the kept articles.
        val nextItems = items.filterIsInstance<ZoneArticleItem>().toMutableList<ListItem>()
        val currentTime = timeProvider.get()
        val screenSize = screenSizeProvider.get()
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        // Float divided by the integer resource, for example 720f / 2 = 360f.
        val minWidth = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        // Title and description lengths are computed once, always for the SMALL layout, and shared
        // by every new article row.
        val titleLength = setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL, isPhone, minWidth)
        val descriptionLength = setting.titleSizeLayoutSetting.getDescriptionSize(LayoutConfig.SMALL, isPhone, minWidth)
        for (content in contents) {
            // The image list is empty when the content has no avatar; otherwise it holds one URL
            // whose size ImageChooser picks from the screen size and the low-RAM flag, built with
            // the literal arguments 4 and 3.
            nextItems += ZoneArticleItem(
                content,
                content.title,
                content.avatar?.let { listOf(imageUrlBuilder.buildUrl(it.url, it.width, ImageChooser.getThumbnailSize(screenSize, activityManager.isLowRamDevice), 4, 3)) }.orEmpty(),
                content.getTime(context, currentTime),
                titleLength,
                descriptionLength,
                false,
                null,
                null,
                setting.commentSetting.getHotComment(content.commentCount),
                null,
                false,
                themeConfig?.border,
                false
            )
        }
        // The banner is considered only when both the user and the bookmark count are known;
        // otherwise the list has no banner.
        if (user != null && bookmarkCount != null) {
            addLoginBanner(nextItems, themeConfig, setting, user, bookmarkCount)
        }
        return nextItems
    }

    // Returns null while loading placeholders are shown or when nothing changed.
    fun updateHistoryBanner(items: List<ListItem>, themeConfig: ThemeConfig2?, setting: Setting, user: User, bookmarkCount: Int): List<ListItem>? {
        if (items.any { it is PromoZoneItem }) {
            return null
        }
        // The old banner is removed first so re-adding cannot duplicate it; for example, a list
        // that had a banner but now gets none comes back one row shorter rather than null.
        val newItems = items.filterNot { it is HistoryItem }.toMutableList()
        return if (!addLoginBanner(newItems, themeConfig, setting, user, bookmarkCount) && newItems.size == items.size) {
            null
        } else {
            newItems
        }
    }

    fun removeContentItem(items: List<ListItem>, contentId: String): List<ListItem>? {
        // Every article with that id is removed, duplicates included; null means no row matched.
        val newItems = items.filterNot { it is ZoneArticleItem && it.content.contentId == contentId }
        return if (newItems.size == items.size) null else newItems
    }

    fun removeContentItems(items: List<ListItem>): List<ListItem>? {
        // Banner, placeholders and footer are kept; null means the list held no articles.
        val newItems = items.filterNot { it is ZoneArticleItem }
        return if (newItems.size == items.size) null else newItems
    }

    /**
     * Each row is rebuilt with the theme part its type uses; a null theme passes nulls, and a row
     * matching several types takes the first branch.
     */
    fun rebindItems(items: List<ListItem>, themeConfig: ThemeConfig2?): List<ListItem> {
        return items.map { item ->
            when (item) {
                is BindableItem -> item.withBanner(themeConfig?.footer)
                is ProgressItem -> item.withStyle(themeConfig?.tag)
                is ZoneItem -> item.withOptions(themeConfig?.border)
                is HistoryItem -> item.withAccent(themeConfig?.actionTheme)
                else -> item
            }
        }
    }

    fun createLoadingItems(items: List<ListItem>?, themeConfig: ThemeConfig2?): List<ListItem>? {
        // Placeholders are skipped once the list holds an article. Otherwise ten
        // placeholders replace the whole list, including a banner, and a null list counts as
        // empty.
        if (items?.any { it is ZoneArticleItem } == true) {
            return null
        }
        // Each placeholder carries the footer theme.
        return List(10) { PromoZoneItem(themeConfig?.footer) }
    }

    fun removeLoadingItems(items: List<ListItem>): List<ListItem>? {
        // Null when no placeholder was present.
        val newItems = items.filterNot { it is PromoZoneItem }
        return if (newItems.size == items.size) null else newItems
    }

    fun removeFooter(items: List<ListItem>): List<ListItem>? {
        // Null when no footer was present.
        val newItems = items.filterNot { it is ProgressItem }
        return if (newItems.size == items.size) null else newItems
    }

    fun appendFooter(items: List<ListItem>?, themeConfig: ThemeConfig2?): List<ListItem> {
        // Any old footer is dropped first so only one stays at the end; a null list counts as
        // empty, and the footer gets true only when no other rows remain.
        val oldItems = items?.filterNot { it is ProgressItem }.orEmpty()
        return oldItems + ProgressItem(oldItems.isEmpty(), themeConfig?.tag)
    }

    // Inserts the banner at the top of the list; returns whether one was added.
    private fun addLoginBanner(items: MutableList<ListItem>, themeConfig: ThemeConfig2?, setting: Setting, user: User, bookmarkCount: Int): Boolean {
        val isLoggedIn = user.isLoggedIn()
        // A logged-in user with a count of 0, or negative other than -1, gets no banner: count 0
        // gives false, while -1 or 3 go on; a logged-out user goes on for any count.
        if (isLoggedIn && bookmarkCount <= 0 && bookmarkCount != -1) return false
        val title = if (isLoggedIn) setting.historyBannerSetting.loggedInBannerMessage else setting.historyBannerSetting.notLoginBannerMessage
        val button = if (isLoggedIn) setting.historyBannerSetting.loggedInBannerButton else setting.historyBannerSetting.notLoginBannerButton
        // Missing or empty banner text or button text in the setting means no banner.
        if (title.isNullOrEmpty() || button.isNullOrEmpty()) return false
        items.add(0, HistoryItem(
            checked = isLoggedIn,
            message = title,
            buttonText = button,
            theme = themeConfig?.actionTheme
        ))
        return true
    }
}
