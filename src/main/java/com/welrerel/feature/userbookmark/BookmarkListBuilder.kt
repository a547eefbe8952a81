/*
 * Builds and edits the item list for the bookmark screen. buildItems puts together a fresh list in
 * this order: read-later contents as sticky articles, then earlier article items that are not
 * among them, then newly loaded contents that are not among them, and finally an optional banner
 * at index 0. The other methods each take an existing list and return a new list with one kind of
 * change. Several of them return null when nothing changed, so the caller can skip the update.
 * Sizes, images and subtitles are computed from the injected providers and the given Setting at
 * the time of each call.
 */
package com.welrerel.feature.userbookmark

import android.app.ActivityManager
import android.content.Context

import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.ImageChooser
import com.welrerel.item.ProgressItem
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.userbookmark.item.BookmarkBannerItem
import com.welrerel.feature.zonecontenttab.item.BindableItem
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem
import com.welrerel.feature.zonecontenttab.item.ZoneItem
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.ReadLaterContent
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.Setting

/**
 * Keeps no list state of its own, and every provider is read again on each call.
 */
class BookmarkListBuilder(
        private val _Context: Context,
        private val _TimeProvider: ValueProvider<Long>,
        private val _ScreenSizeProvider: ValueProvider<IntArray>,
        private val _MinWidthProvider: ValueProvider<Float>,
        private val _ImageUrlBuilder: ImageUrlBuilder,
        private val _ActivityManager: ActivityManager
) {

    /**
     * Returns a new list and never changes oldItems. Only article items from oldItems survive.
     */
    fun buildItems(
            oldItems: List<ListItem>,
            theme: ThemeConfig2?,
            setting: Setting,
            contents: List<Content>,
            readLaterContents: List<ReadLaterContent>?,
            user: User?,
            page: Int?
    ): List<ListItem> {
        val items = mutableListOf<ListItem>()
        // Read once, so every subtitle in this pass is measured against the same instant.
        val time = _TimeProvider.get()
        val screenSize = _ScreenSizeProvider.get()
        val isPhone = _Context.resources.getBoolean(R.bool.isPhone)
        // The result is a Float. For example, a min width of 600 with a scale factor of 2 gives
        // 300.
        val screenWidth = _MinWidthProvider.get() / _Context.resources.getInteger(R.integer.scaleFactor)
        // Both sizes use LayoutConfig.SMALL and are shared by every article item built here.
        val titleSize = setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL, isPhone, screenWidth)
        val descriptionSize = setting.titleSizeLayoutSetting.getDescriptionSize(LayoutConfig.SMALL, isPhone, screenWidth)
        // Ids of the read-later contents already added, so they are not listed twice
        val mutex = mutableMapOf<String, Boolean>()

        // When readLaterContents is null, nothing is added here and no id is recorded, so no later
        // item is filtered out.
        readLaterContents?.forEach { readLaterContent ->
            val content = readLaterContent.content
            val title = content.title
            // With no avatar the item gets no image. Otherwise it gets one URL, sized from the
            // screen size and the low-RAM flag.
            val images = content.avatar?.let {
                listOf(_ImageUrlBuilder.buildUrl(it.url, it.width, ImageChooser.getThumbnailSize(screenSize, _ActivityManager.isLowRamDevice), 4, 3))
            } ?: emptyList()
            val subTitle = content.getTime(_Context, time)
            val hasComment = setting.commentSetting.getHotComment(content.commentCount)
            val textColor = theme?.border
            val item = ZoneArticleItem(
                content, title, images, subTitle, titleSize, descriptionSize, hasComment, textColor, true
            )
            items += item
            mutex[content.contentId] = true
        }

        // Banners, placeholders and progress items in oldItems are dropped. An article whose id
        // was just added from read-later is skipped, because its fresh sticky copy is already in
        // the list.
        oldItems.forEach { oldItem ->
            if (oldItem is ZoneArticleItem) {
                if (!mutex.containsKey(oldItem.content.contentId)) {
                    // An item that was sticky before but is no longer read-later is kept as a
                    // plain item through withSticky(false).
                    if (oldItem.isSticky2) {
                        items += oldItem.withSticky(false)
                    } else {
                        items += oldItem
                    }
                }
            }
        }

        // These contents are checked only against read-later ids, not against the old items kept
        // above. They are added with sticky set to false.
        contents.forEach { content ->
            if (mutex.containsKey(content.contentId)) return@forEach
            val title = content.title
            val images = content.avatar?.let {
                listOf(_ImageUrlBuilder.buildUrl(it.url, it.width, ImageChooser.getThumbnailSize(screenSize, _ActivityManager.isLowRamDevice), 4, 3))
            } ?: emptyList()
            val subTitle = content.getTime(_Context, time)
            val hasComment = setting.commentSetting.getHotComment(content.commentCount)
            val textColor = theme?.border
            val item = ZoneArticleItem(
                content, title, images, subTitle, titleSize, descriptionSize, hasComment, textColor, false
            )
            items += item
        }

        // page is passed to addSyncBanner as its count, so a logged-in user sees the sync banner
        // only when page is above zero.
        if (user != null && page != null) {
            addSyncBanner(items, theme, setting, user, page)
        }

        return items
    }

    /**
     * Returns null while placeholders are showing. Otherwise every banner is removed and one is
     * added again if addSyncBanner allows it. The result is returned when a banner was added or
     * one was removed. For example, a list with one banner and a logged-out user with both login
     * texts set gets the banner replaced, so the sizes are equal but the result is still returned.
     */
    fun updateSyncBanner(items: List<ListItem>, theme: ThemeConfig2?, setting: Setting, user: User, page: Int): List<ListItem>? {
        if (items.any { it is PromoZoneItem }) return null
        val result = items.filter { it !is BookmarkBannerItem }.toMutableList()
        return if (addSyncBanner(result, theme, setting, user, page) || result.size != items.size) {
            result
        } else null
    }

    /**
     * Removes any article with the same contentId, then inserts a freshly built item, so the
     * content appears once at the new spot.
     */
    fun insertContent(
            items: List<ListItem>,
            theme: ThemeConfig2?,
            setting: Setting,
            content: Content,
            readLaterContents: List<ReadLaterContent>?
    ): List<ListItem> {
        val result = items.filter { item ->
            item !is ZoneArticleItem || item.content.contentId != content.contentId
        }.toMutableList()
        val isPhone = _Context.resources.getBoolean(R.bool.isPhone)
        val screenWidth = _MinWidthProvider.get() / _Context.resources.getInteger(R.integer.scaleFactor)
        // Right below the sync banner, or at the top when there is none
        val index = items.indexOfFirst { it is BookmarkBannerItem }.takeIf { it >= 0 }?.plus(1) ?: 0
        val title = content.title
        val images = content.avatar?.let {
            listOf(_ImageUrlBuilder.buildUrl(it.url, it.width, ImageChooser.getThumbnailSize(_ScreenSizeProvider.get(), _ActivityManager.isLowRamDevice), 4, 3))
        } ?: emptyList()
        val subTitle = content.getTime(_Context, _TimeProvider.get())
        val titleSize = setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL, isPhone, screenWidth)
        val descriptionSize = setting.titleSizeLayoutSetting.getDescriptionSize(LayoutConfig.SMALL, isPhone, screenWidth)
        val hasComment = setting.commentSetting.getHotComment(content.commentCount)
        // Sticky only when readLaterContents is non-null and holds this contentId.
        val isSticky = readLaterContents?.firstOrNull { readLaterContent ->
            readLaterContent.content.contentId == content.contentId
        } != null
        val textColor = theme?.border
        val item = ZoneArticleItem(
                content, title, images, subTitle, titleSize, descriptionSize, hasComment, textColor, isSticky
            )
        result.add(index, item)
        return result
    }

    /**
     * Returns null when no article had that id, so the caller can keep its current list.
     */
    fun removeContent(items: List<ListItem>, contentId: String): List<ListItem>? {
        val result = items.filter { item ->
            item !is ZoneArticleItem || item.content.contentId != contentId
        }
        return if (result.size != items.size) result else null
    }

    /**
     * Drops every article item and keeps all other items. Returns null when there were no
     * articles.
     */
    fun removeNonContentItems(items: List<ListItem>): List<ListItem>? {
        val result = items.filter { it !is ZoneArticleItem }
        return if (result.size != items.size) result else null
    }

    /**
     * Only the first matching branch applies, so an item that is both a BindableItem and a
     * ZoneItem gets only withBanner.
     */
    fun rebindItems(items: List<ListItem>, theme: ThemeConfig2?): List<ListItem> {
        return items.map { item ->
            when (item) {
                is BindableItem -> item.withBanner(theme?.footer)
                is ProgressItem -> item.withStyle(theme?.tag)
                is ZoneItem -> item.withOptions(theme?.border)
                is BookmarkBannerItem -> item.withAccent(theme?.actionTheme)
                else -> item
            }
        }
    }

    // Loading placeholders, unless the list already starts with content
    fun createPlaceholders(items: List<ListItem>?, theme: ThemeConfig2?): List<ListItem>? {
        if (items?.firstOrNull() is ZoneArticleItem) return null
        // Always exactly ten placeholders, each given the theme footer colour.
        return (0 until 10).map { PromoZoneItem(theme?.footer) }
    }

    /**
     * Returns null when there are no placeholders to remove.
     */
    fun removePlaceholders(items: List<ListItem>): List<ListItem>? {
        val result = items.filter { it !is PromoZoneItem }
        return if (result.size != items.size) result else null
    }

    /**
     * Exactly one ProgressItem ends the list. Its flag is true when no other items remain, and a
     * null list gives just that one item with the flag true.
     */
    fun withEmptyState(items: List<ListItem>?, theme: ThemeConfig2?): List<ListItem> {
        val result = items?.filter { it !is ProgressItem } ?: emptyList()
        return result + ProgressItem(result.isEmpty(), theme?.tag)
    }

    /**
     * Returns null when no ProgressItem is present.
     */
    fun removeEmptyStates(items: List<ListItem>): List<ListItem>? {
        val result = items.filter { it !is ProgressItem }
        return if (result.size != items.size) result else null
    }

    // Puts the login banner, or the sync banner when logged in with a positive count, at the top
    private fun addSyncBanner(items: MutableList<ListItem>, theme: ThemeConfig2?, setting: Setting, user: User, count: Int): Boolean {
        val isLoggedIn = isLoggedIn(user)
        // Logged-out users always qualify. For a logged-in user, a count of 0 returns false and
        // the list is left unchanged.
        if (!isLoggedIn || count > 0) {
            val message = if (isLoggedIn) {
                setting.bookmarkSyncPopupSetting.syncBannerMessage
            } else {
                setting.bookmarkSyncPopupSetting.loginBannerMessage
            }
            val buttonTitle = if (isLoggedIn) {
                setting.bookmarkSyncPopupSetting.syncBannerButtonMessage
            } else {
                setting.bookmarkSyncPopupSetting.loginBannerButtonMessage
            }
            // Both texts must be non-empty. Otherwise nothing is added and the false result lets
            // updateSyncBanner report no addition.
            if (!message.isNullOrEmpty() && !buttonTitle.isNullOrEmpty()) {
                items.add(0, BookmarkBannerItem(isLoggedIn, message, buttonTitle, theme?.actionTheme))
                return true
            }
        }
        return false
    }
}
