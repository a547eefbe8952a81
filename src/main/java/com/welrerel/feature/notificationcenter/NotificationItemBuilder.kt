/*
 * Turns fetched messages into notification rows and edits existing row lists by marking a message
 * viewed, changing subscription, removing a message, re-theming, and adding or removing
 * placeholder and footer rows. Each method returns a new list rather than altering the one passed
 * in. However, markMessageViewed and updateSubscribed set flags on the message objects held by the
 * rows. Placeholders are PromoZoneItem rows and the footer is a ProgressItem. Theme values come
 * from ThemeConfig2: checked for notification rows, footer for placeholders and tag for the
 * progress footer.
 */
package com.welrerel.feature.notificationcenter

import android.app.ActivityManager
import android.content.Context
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.ImageChooser
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.notificationcenter.item.NotificationItem
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.item.ProgressItem
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.message.Message
import com.welrerel.repository.model.setting.Setting

class NotificationItemBuilder(private val context: Context,
                              private val timeProvider: ValueProvider<Long>,
                              private val screenSizeProvider: ValueProvider<IntArray>,
                              private val minWidthProvider: ValueProvider<Float>,
                              private val imageUrlBuilder: ImageUrlBuilder,
                              private val activityManager: ActivityManager,
                              ) {
    /**
     * Keeps only the NotificationItem rows already in items, dropping placeholders and the footer,
     * then appends rows for the messages in their given order.
     */
    fun buildNotificationItems(items: List<ListItem>, themeConfig: ThemeConfig2?, setting: Setting, mesages: List<Message>): List<ListItem> {
        val itemsBuilder = items.filterIsInstance<NotificationItem>().toMutableList()
        val serverTimeMs = timeProvider.get()
        val screenSize = screenSizeProvider.get()
        val isPhone = context.resources.getBoolean(R.bool.isPhone)

        // Divides the minimum-width value by the scaleFactor resource integer; the result feeds
        // the title and description size lookups below.
        val scale = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL, isPhone, scale)
        setting.titleSizeLayoutSetting.getDescriptionSize(LayoutConfig.SMALL, isPhone, scale)
        // comment threads and tagged comments already added, so each shows only once
        val hsCommentParent = HashSet<String>()
        val hsTagParent = HashSet<String>()
        mesages.forEach {
            // This branch comes first, so a message that has both content with a notification and
            // a comment becomes a plain row without actions.
            if(it.content != null && it.fromObject?.notification != null) {
                itemsBuilder.add(NotificationItem(
                        message = it,
                        title =it.fromObject?.notification?.headline,
                        subtitle = it.fromObject?.notification?.title,
                        time = it.fromObject?.notification?.formatTimeAgo(context,serverTimeMs,it.content.serverTime,it.content.localTime) ?: "",
                        imageUrl = it.content.avatar?.let {avt ->
                            imageUrlBuilder.buildUrl(avt.url,avt.width, ImageChooser.getThumbnailSize(screenSize, activityManager.isLowRamDevice),
                                1,1)
                        },
                        showActions = false,
                        theme = themeConfig?.checked
                ))
            }
            else if(it.comment != null) {
                // A parent takes precedence over a tagged comment, and a comment with neither
                // produces no row.
                if(it.comment.parent != null) {
                    // The sets start empty on every call, so rows are deduplicated only among this
                    // call's messages. For example, two replies under parent c1 give one row,
                    // built from the first reply. Rows already in items are not checked.
                    if(!hsCommentParent.contains(it.comment.parent.commentId)) {
                        hsCommentParent.add(it.comment.parent.commentId)
                        itemsBuilder.add(NotificationItem(
                            message = it,
                            title = setting.notificationCenterSetting.notiCommentTitle,
                            subtitle = "\"${it.comment.comment}\"",
                            time = it.comment.getTime(context,serverTimeMs),
                            imageUrl = it.comment.objectAvatar,
                            showActions = true,
                            theme = themeConfig?.checked
                        ))
                    }
                }
                else if(it.comment.taggedComment != null){
                    if(!hsTagParent.contains(it.comment.taggedComment.commentId)) {
                        hsTagParent.add(it.comment.taggedComment.commentId)
                        itemsBuilder.add(NotificationItem(
                            message = it,
                            title = setting.notificationCenterSetting.notiTagTitle,
                            subtitle = "\"${it.comment.comment}\"",
                            time = it.comment.getTime(context,serverTimeMs),
                            imageUrl = it.comment.objectAvatar,
                            showActions = true,
                            theme = themeConfig?.checked
                        ))
                    }

                }
            }
        }
        return itemsBuilder


    }
    /**
     * Flags every row with a matching id. The same row objects are returned, so the input list
     * also sees viewed set to true.
     */
    fun markMessageViewed(items: List<ListItem>, messageId: String): List<ListItem> {
        return items.map { item ->
            when (item) {
                is NotificationItem -> {
                    if (item.message.messageId == messageId) {
                        item.message.viewed = true
                    }
                    item
                }
                else -> item
            }
        }
    }
    /**
     * Matches objectId against the parent's commentId, or else the tagged comment's commentId,
     * using the same precedence as the build step. Every matching row is updated in place.
     */
    fun updateSubscribed(items: List<ListItem>, objectId: String, subscribed: Boolean): List<ListItem> {
        return items.map { item ->
            when (item) {
                is NotificationItem -> {
                    if(item.message.comment != null) {
                        if(item.message.comment.parent != null) {
                            if(item.message.comment.parent.commentId == objectId) {
                                item.message.subscribed = subscribed
                            }
                        }
                        else if(item.message.comment.taggedComment != null) {
                            if(item.message.comment.taggedComment.commentId == objectId) {
                                item.message.subscribed = subscribed
                            }
                        }
                    }

                    item
                }
                else -> item
            }
        }
    }
    /**
     * Keeps all non-notification rows and drops every notification row whose message has this id.
     */
    fun removeMessage(items: List<ListItem>, messageId: String): List<ListItem> {
        return items.filter { item ->
            when (item) {
                is NotificationItem -> {
                    item.message.messageId != messageId

                }
                else -> true
            }
        }.toMutableList()
    }
    /**
     * Applies the current theme to each placeholder, footer and notification row; any other row
     * type passes through as is.
     */
    fun bindItems(items: List<ListItem>,themeConfig: ThemeConfig2?): List<ListItem> {
        return items.map { item ->
            when (item) {
                is PromoZoneItem -> item.withBanner(themeConfig?.footer)
                is ProgressItem -> item.withStyle(themeConfig?.tag)
                is NotificationItem -> item.withTheme(themeConfig?.checked)
                else -> item
            }
        }

    }
    /**
     * Returns null when the list already begins with a notification row. Otherwise it returns ten
     * placeholders, whether the list is null, empty or starts with a footer.
     */
    fun createLoadingItems(list: List<ListItem>?, themeConfig: ThemeConfig2?): List<ListItem>? {
        if ((list?.firstOrNull() is NotificationItem)) {
            return null
        }
        return List(10) { PromoZoneItem(themeConfig?.footer) }

    }
    fun removeLoadingItems(items: List<ListItem>): List<ListItem>? {
        val filteredItems = items.filter { it !is PromoZoneItem }
        // Null signals that nothing was removed. For example, 12 rows with no placeholder give
        // null, so the caller must read null as unchanged.
        return if (filteredItems.size == items.size) null else filteredItems

    }
    fun removeFooter(items: List<ListItem>): List<ListItem>? {
        val filteredItems = items.filter { it !is ProgressItem }
        return if (filteredItems.size == items.size) null else filteredItems

    }
    fun appendFooter(list: List<ListItem>?, themeConfig: ThemeConfig2?): List<ListItem> {
        // Dropping any existing footer first keeps exactly one at the end. The first argument is
        // true only when no other rows remain; for example, a null list yields a single
        // ProgressItem(true, tag).
        val items = list?.filter { it !is ProgressItem }.orEmpty()
        return items + ProgressItem(items.isEmpty(), themeConfig?.tag)

    }


}
