/*
 * Turns Poll models into list items for a poll list, and reshapes existing item lists: building,
 * rebuilding after a layout or theme change, restyling, showing placeholders, and adding or
 * removing one trailing progress footer. buildPollItems and rebuildPollItems each read the time,
 * screen size and title size once, then hand them to createPollItem for every poll, so one batch
 * shares the same values. Several methods return null instead of a list: removeFooterItems when
 * there is no footer, rebuildPollItems when the list starts with a progress, error or comment
 * item, and createPlaceholderItems when the list already starts with a banner zone item.
 */
package com.welrerel.feature.zonepolltab

import android.app.ActivityManager
import android.content.Context
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.ImageChooser
import com.welrerel.app.util.TimeUtil
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.zonecontenttab.item.BannerZoneItem
import com.welrerel.feature.zonecontenttab.item.BindableItem
import com.welrerel.feature.zonecontenttab.item.PollCoversItem
import com.welrerel.feature.zonecontenttab.item.PollCoversResultItem
import com.welrerel.feature.zonecontenttab.item.PollItem
import com.welrerel.feature.zonecontenttab.item.PollItemBase
import com.welrerel.feature.zonecontenttab.item.PollResultItem
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.setting.Setting

/**
 * The providers are read on each build call, not at construction, so every build uses the values
 * current at that moment.
 */
class PollItemBuilder(private val context: Context,
                      private val timeProvider: ValueProvider<Long>,
                      private val screenSizeProvider: ValueProvider<IntArray>,
                      private val minWidthProvider: ValueProvider<Float>,
                      private val imageUrlBuilder: ImageUrlBuilder,
                      private val activityManager: ActivityManager) {

    /**
     * Convert polls to items
     * @param newThemeConfig theme config
     * @param layoutConfig list layout
     * @param setting setting
     * @param polls list of polls
     * @param user user
     * @return list of items
     */
    fun buildPollItems(
            newThemeConfig: ThemeConfig2?,
            layoutConfig: LayoutConfig,
            setting: Setting,
            polls: List<Poll>,
            user: User?): List<ListItem> {
        // Read once, before the loop, so every poll in this batch is measured against the same
        // instant.
        val time = timeProvider.get()
        val pollListItems = ArrayList<ListItem>(polls.size)
        val screenSize = screenSizeProvider.get()
        val scaleFactor = context.resources.getInteger(R.integer.scaleFactor)
        // minWidthProvider gives a Float and scaleFactor is an Int, so this is floating-point
        // division: 600f / 2 gives 300f, and a zero scaleFactor yields Infinity rather than
        // throwing.
        val titleSize = setting.titleSizeLayoutSetting.getTitleSize(layoutConfig, context.resources.getBoolean(R.bool.isPhone),
            minWidthProvider.get() / scaleFactor)
        // Exactly one item per poll, in the same order as polls.
        polls.forEach { itm ->
            pollListItems.add(createPollItem(newThemeConfig, layoutConfig,
                itm, time, screenSize, titleSize, user, setting.pollSetting.cmtBoxHint))
        }
        return pollListItems
    }

    /**
     * Apply theme config to items
     * @param items list of items
     * @param newThemeConfig theme config
     * @return list of items
     */
    fun resolveItems(items: List<ListItem>, newThemeConfig: ThemeConfig2?): List<ListItem> {
        val output = ArrayList<ListItem>(items.size)
        items.forEach {
            var item = it
            // The first matching branch wins, so an item that is of more than one of these types
            // gets only the earlier restyle; items matching no branch are copied through
            // unchanged. A null theme passes null for every style.
            when (item) {
                is ProgressItem -> item = item.withStyle(newThemeConfig?.tag)
                is CommentItem -> item = item.withState(newThemeConfig?.icon)
                is BindableItem -> item = item.withBanner(newThemeConfig?.footer)
                is PollItemBase -> item = item.copyWithResult(newThemeConfig?.background, newThemeConfig?.underline)
            }
            output.add(item)
        }
        return output
    }

    /**
     * Rebuild polls to items
     * @param items current list of items
     * @param themeConfig theme config
     * @param layoutConfig list layout
     * @param setting setting
     * @param user user
     * @return list of items
     */
    fun rebuildPollItems(
            items: List<ListItem>,
            themeConfig: ThemeConfig2?,
            layoutConfig: LayoutConfig,
            setting: Setting,
            user: User?): List<ListItem>? {
        // An empty list falls through to the extraction below and yields an empty result. A
        // leading BindableItem hands the whole list to createPlaceholderItems.
        if (items.isNotEmpty()) {
            val firstItem = items.first()
            when (firstItem) {
                is ProgressItem -> return null
                is ErrorItem -> return null
                is CommentItem -> return null
                is BindableItem -> return createPlaceholderItems(items, themeConfig)
            }
        }

        // extract polls models
        val pollCards = items.mapNotNull { itm ->
            when (itm) {
                is PollItemBase -> itm.poll
                else -> null
            }
        }

        // create poll items
        val time = timeProvider.get()
        val pollListItems = ArrayList<ListItem>(pollCards.size)
        val screenSize = screenSizeProvider.get()
        val scaleFactor = context.resources.getInteger(R.integer.scaleFactor)
        val titleSize = setting.titleSizeLayoutSetting.getTitleSize(layoutConfig, context.resources.getBoolean(R.bool.isPhone),
            minWidthProvider.get() / scaleFactor)
        // Only PollItemBase entries survive the extraction, so [PollItem, other, PollItem]
        // rebuilds to two items.
        pollCards.forEach { itm ->
            pollListItems.add(createPollItem(themeConfig, layoutConfig, itm, time, screenSize, titleSize, user, setting.pollSetting.cmtBoxHint))
        }
        return pollListItems
    }

    /**
     * Remove footer items
     * @param items items to remove from
     * @return a list of items, or null if nothing was removed
     */
    fun removeFooterItems(items: List<ListItem>): List<ListItem>? {
        // With five items of which one is a ProgressItem, four come back. With no ProgressItem the
        // sizes match and null is returned.
        val updatedItems = items.filter { it !is ProgressItem }
        return when (updatedItems.size) {
            items.size -> null
            else -> updatedItems
        }
    }

    /**
     * Create no poll item
     * @param newThemeConfig theme config
     * @return list of items
     */
    fun createNoPollsItems(newThemeConfig: ThemeConfig2?): List<ListItem> {
        // Always a single CommentItem that pairs this message with the no-news drawable and the
        // theme's icon style.
        val msgNoPostCard = context.getString(R.string.msgErrorNoUserPoll)
        return listOf(
            CommentItem(R.drawable.all_no_news_icon, msgNoPostCard, newThemeConfig?.icon))
    }

    /**
     * Create loading items
     * @return list of items
     */
    fun createLoadingItems(): List<ListItem> = listOf(ErrorItem(false))

    /**
     * Chooses one of four item classes from two tests: poll.type == 2 selects the covers variants,
     * and LayoutConfig.LARGE selects the result variants.
     */
    private fun createPollItem(
            newThemeConfig: ThemeConfig2?,
            layoutConfig: LayoutConfig,
            poll: Poll,
            time: Long,
            screenSize: IntArray,
            titleSize: Float,
            user: User?,
            cmtBoxHint: String?): ListItem {
        // Example: endTime 1000 and time 1500 give timeLeft -500, so the poll counts as expired.
        // An endTime of 0 or below never counts as expired, whatever timeLeft is.
        val timeLeft = poll.endTime - time

        // poll is expired
        val isExpried = timeLeft <= 0 && poll.endTime > 0
        // 8 * 24 * 3600 evaluates as an Int (691200), and multiplying by 1000L makes it the Long
        // 691,200,000, so nothing overflows.
        val displayTimeExpried = if (!isExpried)
            context.getString(R.string.poll_expire_template, TimeUtil.formatEndTime(context,
                    pollTime = poll.endTime,
                    timeLeft = timeLeft,
                    iPresentDate = 8 * 24 * 3600 * 1000L))
        else context.getString(R.string.poll_expired)

        // poll with two image options
        return if (poll.type == 2) {
            val thumbUrls = ArrayList<String>()
            // Both options[0] and options[1] are read, so this branch needs a poll with at least
            // two options, or the list access throws.
            val firstImageUrl = poll.options[0].imageUrl
            if (firstImageUrl != null) {

                thumbUrls.add(imageUrlBuilder.buildUrl(firstImageUrl, maxWidth = 0, width = ImageChooser.getPreviewSize(screenSize, activityManager.isLowRamDevice), widthRatio = 1, heightRatio = 1))
            } else {
                // An entry is added even without an image, so thumbUrls always holds two entries
                // and index 0 and 1 keep matching the two options.
                thumbUrls.add("")
            }
            val secondImageUrl = poll.options[1].imageUrl
            if (secondImageUrl != null) {
                thumbUrls.add(imageUrlBuilder.buildUrl(secondImageUrl, maxWidth = 0, width = ImageChooser.getPreviewSize(screenSize, activityManager.isLowRamDevice), widthRatio = 1, heightRatio = 1))
            } else {
                thumbUrls.add("")
            }
            // The covers variants take thumbUrls as an extra argument; otherwise the arguments are
            // the same as in the two branches below.
            if (layoutConfig == LayoutConfig.LARGE) {
                PollCoversResultItem(poll.clone(), poll.getTime(context, time), displayTimeExpried, titleSize, null, true, user, true, cmtBoxHint, isExpried, thumbUrls, newThemeConfig?.background, newThemeConfig?.underline)
            } else {
                PollCoversItem(poll.clone(), poll.getTime(context, time), displayTimeExpried, titleSize, null, true, user, true, cmtBoxHint, isExpried, thumbUrls, newThemeConfig?.background, newThemeConfig?.underline)
            }
        } else {
            if (layoutConfig == LayoutConfig.LARGE) {
                PollResultItem(poll.clone(), poll.getTime(context, time), displayTimeExpried, titleSize, null, true, user, true, cmtBoxHint, isExpried, newThemeConfig?.background, newThemeConfig?.underline)
            } else {
                PollItem(poll.clone(), poll.getTime(context, time), displayTimeExpried, titleSize, null, true, user, true, cmtBoxHint, isExpried, newThemeConfig?.background, newThemeConfig?.underline)
            }
        }
    }

    /**
     * Replace items with placeholder items
     * @param items list of items to replace
     * @param config theme config
     * @return new list of items
     */
    fun createPlaceholderItems(items: List<ListItem>?, config: ThemeConfig2?): List<ListItem>? {
        // A null or empty list goes straight to the placeholders.
        if (items != null && items.isNotEmpty()) {
            val firstItem = items.first()
            when (firstItem) {
                is BannerZoneItem -> return null
            }
        }
        // fill with placeholder items
        val promoItems = ArrayList<ListItem>(10)
        // All ten placeholders share the same footer style, config?.footer, which is null when
        // there is no config.
        repeat(10) {
            promoItems.add(PromoZoneItem(config?.footer))
        }
        return promoItems
    }

    /**
     * Append a footer item
     * @param items items to append
     * @param newThemeConfig theme config
     * @return a list of items
     */
    fun appendFooterItem(items: List<ListItem>, newThemeConfig: ThemeConfig2?): List<ListItem> {
        // Any existing ProgressItem is dropped first, so the list ends with exactly one. The flag
        // is true only when nothing else remains: an empty input returns [ProgressItem(true,
        // tag)].
        val updatedItems = items.filter { it !is ProgressItem }
        return updatedItems + ProgressItem(updatedItems.isEmpty(), newThemeConfig?.tag)
    }
}
