/*
 * Turns a Trending model into the flat list of rows for the trending screen, and re-themes or
 * extends such lists later. buildItems reads the clock, screen size and minimum width once, then
 * walks each topic, emitting a title row, one row per content and a closing more row. If nothing
 * was produced, it returns a single no-content message instead. bindItems maps an existing list
 * onto new theme parts without rebuilding it, while createPlaceholders and createLoadingItems
 * supply fixed lists for paging and loading states.
 */
package com.welrerel.feature.trending

import android.app.ActivityManager
import android.content.Context

import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.ImageChooser
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.trending.item.TrendingContentItem
import com.welrerel.feature.trending.item.TrendingMoreItem
import com.welrerel.feature.trending.item.TrendingTitleItem
import com.welrerel.feature.zonecontenttab.item.BindableItem
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.repository.model.Trending
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem

class TrendingItemBuilder(
        private val context: Context,
        private val timeProvider: ValueProvider<Long>,
        private val screenSizeProvider: ValueProvider<IntArray>,
        private val minWidthProvider: ValueProvider<Float>,
        private val imageUrlBuilder: ImageUrlBuilder,
        private val activityManager: ActivityManager
) {
    fun buildItems(themeConfig: ThemeConfig2?, setting: Setting, trending: Trending): List<ListItem> {
        val items = arrayListOf<ListItem>()
        // Read once, so every content row formats its time against the same reference value.
        val time = timeProvider.get()
        val size = screenSizeProvider.get()
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        // A Float divided by the integer resource stays a float: for example, 600 with a scale
        // factor of 2 yields 300, which feeds both size lookups below.
        val minWidth = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        val titleSize = setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL, isPhone, minWidth)
        val descriptionSize = setting.titleSizeLayoutSetting.getDescriptionSize(LayoutConfig.SMALL, isPhone, minWidth)
        // Running position across all topics, unlike contentIndex, which restarts at zero for each
        // topic.
        var index = 0
        trending.topics.forEach { topic ->
            items += TrendingTitleItem(topic.name, themeConfig?.caret)
            topic.contents.forEachIndexed { contentIndex, content ->
                val validImage = ImageChooser.pickFirstValidImage(content.avatar, content.images)
                // thumbnails are requested with a 4:3 ratio
                val images =
                        if (validImage == null) emptyList()
                        else listOf(imageUrlBuilder.buildUrl(
                                validImage.url,
                                validImage.width,
                                ImageChooser.getThumbnailSize(size, activityManager.isLowRamDevice),
                                4,
                                3
                        ))
                val dateTime = content.getTime(context, time)
                val order = index++
                val active = setting.commentSetting.getHotComment(content.commentCount)
                // The last argument is true only for the first content of each topic.
                items += TrendingContentItem(content, images, dateTime, titleSize, descriptionSize, order, null, active, false, themeConfig?.border, contentIndex == 0)
            }
            items += TrendingMoreItem(topic.name, topic.zoneId, topic.more, themeConfig?.colors)
        }
        // Every topic adds at least a title row and a more row, so the list is empty only when
        // there are no topics.
        return if (items.isEmpty()) listOf(CommentItem(R.drawable.all_no_news_icon, context.getString(R.string.msgErrorNoUserContent), themeConfig?.icon))
        else items
    }

    fun bindItems(items: List<ListItem>, themeConfig: ThemeConfig2?): List<ListItem> {
        // Branches are tried in order, so an item matching several types takes the first;
        // unmatched items pass through unchanged.
        return items.map { item ->
            when (item) {
                is CommentItem -> item.withState(themeConfig?.icon)
                is BindableItem -> item.withBanner(themeConfig?.footer)
                is TrendingTitleItem -> item.withStyle(themeConfig?.caret)
                is TrendingContentItem -> item.copyWith(themeConfig?.border)
                is TrendingMoreItem -> item.withStyle(themeConfig?.colors)
                else -> item
            }
        }
    }

    fun createPlaceholders(items: List<ListItem>?, themeConfig: ThemeConfig2?): List<ListItem>? {
        // A null list gives a null last item, which is not a PromoZoneItem, so ten placeholders
        // are returned; they are withheld only when the list already ends in one.
        return if (items?.lastOrNull() is PromoZoneItem) null
        else List(10) { PromoZoneItem(themeConfig?.footer) }
    }

    fun createLoadingItems(): List<ListItem> = listOf(ErrorItem(false))
}
