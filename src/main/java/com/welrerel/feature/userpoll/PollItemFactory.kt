/*
 * Turns Poll models, the theme and settings into list items for the poll screen, and manages the
 * extra rows around them. buildPollItems reads the time, screen size and device values once per
 * call, then makes one item per poll: type-2 polls become PollCoversItem with preview URLs, and
 * all others become PollItem. The helper methods add or strip placeholder (PromoZoneItem) and
 * footer (ProgressItem) rows, returning null when a removal changes nothing. resolveItems restyles
 * existing items for a new theme.
 */
package com.welrerel.feature.userpoll

import android.app.ActivityManager
import android.content.Context
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.ImageChooser
import com.welrerel.app.util.TimeUtil
import com.welrerel.item.ProgressItem
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.zonecontenttab.item.BindableItem
import com.welrerel.feature.zonecontenttab.item.PollCoversItem
import com.welrerel.feature.zonecontenttab.item.PollItem
import com.welrerel.feature.zonecontenttab.item.PollItemBase
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.setting.Setting

class PollItemFactory constructor(
        private val context: Context,
        private val timeProvider: ValueProvider<Long>,
        private val screenSizeProvider: ValueProvider<IntArray>,
        private val minWidthProvider: ValueProvider<Float>,
        private val imageUrlBuilder: ImageUrlBuilder,
        private val activityManager: ActivityManager) {
    fun buildPollItems(themeConfig: ThemeConfig2?, setting: Setting, polls: List<Poll>, user: User?): List<ListItem> {
        val baseTime = timeProvider.get()
        val screenSize = screenSizeProvider.get()
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        // A Float divided by an Int gives Float division, so 360f with a scale factor of 2 gives
        // 180f.
        val minWidth = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        val titleSize = setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL, isPhone, minWidth)
        return ArrayList<ListItem>(polls.size).also { items ->
            polls.forEach { poll ->
                val remaining = poll.endTime - baseTime
                // A poll is expired only if its end time is positive and has passed. With endTime
                // 1000 and baseTime 1500, remaining is -500 and expired is true. With endTime 0,
                // expired stays false and the "expires" template is used even though remaining is
                // negative.
                val expired = remaining <= 0 && poll.endTime > 0
                // The last argument is eight days in milliseconds, 691,200,000. The 1000L makes
                // the product a Long.
                val endTime = if (!expired) context.getString(R.string.poll_expire_template,
                        TimeUtil.formatRemainingTime(context, poll.endTime, remaining, 8 * 24 * 3600 * 1000L)) else
                    context.getString(R.string.poll_expired)
                val time = poll.getTime(context, baseTime)
                val cmtBoxHint = setting.pollSetting.cmtBoxHint
                val bk = themeConfig?.background
                val bs = themeConfig?.underline
                // Type-2 polls need at least two options, because options[0] and options[1] are
                // read directly and a shorter list throws.
                if (poll.type == 2) {
                    PollCoversItem(poll.clone(), time, endTime, titleSize, null, true, user, true, cmtBoxHint, expired,
                            ArrayList<String>().apply {
                                // A null imageUrl becomes an empty string, so the list always
                                // holds two entries that line up with the first two options.
                                add(poll.options[0].imageUrl?.let {
                                    imageUrlBuilder.buildUrl(it, 0, ImageChooser.getPreviewSize(screenSize, activityManager.isLowRamDevice), 1, 1)
                                } ?: "")
                                add(poll.options[1].imageUrl?.let {
                                    imageUrlBuilder.buildUrl(it, 0, ImageChooser.getPreviewSize(screenSize, activityManager.isLowRamDevice), 1, 1)
                                } ?: "")
                            }, bk, bs).apply { items.add(this) }
                } else {
                    PollItem(poll.clone(), time, endTime, titleSize, null, true, user, true, cmtBoxHint, expired,
                            bk, bs).apply { items.add(this) }
                }
            }
        }
    }

    fun buildShimmerItems(items: List<ListItem>?, themeConfig: ThemeConfig2?): List<ListItem>? {
        // A null list, or one that does not end in a poll item, gets ten placeholders. A list
        // whose last item is a poll is treated as loaded and gets null.
        return if (items?.lastOrNull() is PollItemBase) {
            null
        } else List(size = 10, init = { PromoZoneItem(themeConfig?.footer) })
    }

    fun removeShimmerItems(items: List<ListItem>): List<ListItem>? {
        // This returns null when no placeholder was removed; for example, three items with none
        // removed give null, not a copy.
        return items.filter { it !is PromoZoneItem }.takeIf { it.size != items.size }
    }

    fun removeFooterItems(items: List<ListItem>): List<ListItem>? {
        return items.filter { it !is ProgressItem }.takeIf { it.size != items.size }
    }

    fun appendFooterItem(items: List<ListItem>?, themeConfig: ThemeConfig2?): List<ListItem> {
        // Old footers are dropped first so exactly one footer ends the list. Its first argument is
        // true when no other items remain.
        val items1 = items?.filter { it !is ProgressItem } ?: emptyList()
        return items1 + ProgressItem(items1.isEmpty(), themeConfig?.tag)
    }

    fun resolveItems(items: List<ListItem>, themeConfig: ThemeConfig2?): List<ListItem> {
        // Order of checks matters: an item that is both a BindableItem and a PollItemBase only
        // gets withBanner.
        return items.map {
            when (it) {
                is ProgressItem -> it.withStyle(themeConfig?.tag)
                is BindableItem -> it.withBanner(themeConfig?.footer)
                is PollItemBase -> it.copyWithResult(themeConfig?.background, themeConfig?.underline)
                else -> it
            }
        }
    }
}
