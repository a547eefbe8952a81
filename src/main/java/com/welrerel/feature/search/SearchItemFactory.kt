/*
 * Turns repository data and the current theme into the list items the search adapter shows.
 * buildItems makes the initial page: a keywords header and keywords row, then for each topic a
 * header, its content rows and a zone row. buildContentItems appends article rows to an earlier
 * list after stripping progress, error and empty-message rows. buildWithLoading, buildErrorItems
 * and buildEmptyItems produce the transient states, and applyThemes restyles an existing list
 * without rebuilding it. Time, screen size and minimum width are read from the injected providers
 * on every build.
 */
package com.welrerel.feature.search

import android.app.ActivityManager
import android.content.Context
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.ImageChooser
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.search.item.SearchContentItem
import com.welrerel.feature.search.item.SearchHeaderItem
import com.welrerel.feature.search.item.SearchKeywordsItem
import com.welrerel.feature.search.item.SearchZoneItem
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem
import com.welrerel.feature.zonecontenttab.item.ZoneItem
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.Keywords
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.setting.Setting

class SearchItemFactory(
    private val context: Context,
    private val timeProvider: ValueProvider<Long>,
    private val screenSizeProvider: ValueProvider<IntArray>,
    private val minWidthProvider: ValueProvider<Float>,
    private val imageUrlBuilder: ImageUrlBuilder,
    private val activityManager: ActivityManager
) {
    /**
     * Replaces the whole list with one error row, unlike buildWithLoading, which keeps the old
     * rows.
     */
    fun buildErrorItems(): List<ListItem> {
        return listOf(ErrorItem(false))
    }

    fun buildItems(theme: ThemeConfig2?, setting: Setting, keywords: Keywords): List<ListItem> {
        val items = ArrayList<ListItem>()

        val time = timeProvider.get()
        val screenSize = screenSizeProvider.get()
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        // Float divided by the integer resource, for example 360f / 2 = 180f. Because this is
        // float division, a zero resource would give Infinity rather than throw.
        val minWidth = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        // The layout is fixed to SMALL, so both text sizes below ignore any other layout choice.
        // They are stored in the items' imageWidth and imageHeight fields.
        val layoutConfig = LayoutConfig.SMALL

        val titleSize = setting.titleSizeLayoutSetting.getTitleSize(layoutConfig, isPhone, minWidth)
        val descriptionSize = setting.titleSizeLayoutSetting.getDescriptionSize(layoutConfig, isPhone, minWidth)

        // The list always opens with the keywords title header and then the keywords row, before
        // any topic.
        items.add(SearchHeaderItem(keywords.title, theme?.hint))
        items.add(SearchKeywordsItem(keywords.words, theme?.animation))

        for (topic in keywords.topics) {
            items.add(SearchHeaderItem(topic.name, theme?.hint))

            // index == 0 makes only the first content row of each topic full width.
            for ((index, content) in topic.contents.withIndex()) {
                val cover = ImageChooser.pickFirstValidImage(content.avatar, content.images)

                // When no valid image is picked, the row gets an empty cover list, not null.
                // Otherwise it gets one URL, sized for the screen and for whether the device
                // reports low RAM.
                val contentCover = if (cover == null) emptyList()
                else listOf(imageUrlBuilder.buildUrl(
                    cover.url,
                    cover.width,
                    ImageChooser.getThumbnailSize(screenSize, activityManager.isLowRamDevice),
                    4,
                    3
                ))

                // time was read once before the loops, so every row's time text is computed
                // against the same reference.
                val durationTime = content.getTime(context, time)
                val source = content.source
                val hasHotComment = setting.commentSetting.getHotComment(content.commentCount)
                items.add(SearchContentItem(
                    content = content,
                    covers = contentCover,
                    time = durationTime,
                    imageWidth = titleSize,
                    imageHeight = descriptionSize,
                    rank = null,
                    source = source,
                    count = hasHotComment,
                    isRead = false,
                    options = theme?.border,
                    isFullWidth = index == 0
                ))
            }
            // Each topic ends with a zone row carrying its name, zone id and more value.
            items.add(SearchZoneItem(topic.name, topic.zoneId, topic.more, theme?.colors))
        }
        return items
    }

    /**
     * Keeps the old rows in order, minus progress, error and empty-message rows, and appends one
     * ZoneArticleItem per content; a null old list starts empty. For example, [header, article,
     * Progress] plus two contents gives [header, article, new1, new2]. The appended rows get view
     * type 4, not the SearchContentItem type 2.
     */
    fun buildContentItems(oldItems: List<ListItem>?, theme: ThemeConfig2?,
                          setting: Setting, contents: List<Content>): List<ListItem> {
        val items = (oldItems
                ?.filter { it !is ProgressItem && it !is ErrorItem && it !is CommentItem }
                ?: emptyList()).toMutableList()

        val time = timeProvider.get()
        val screenSize = screenSizeProvider.get()
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val minWidth = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        val layoutConfig = LayoutConfig.SMALL

        val titleSize = setting.titleSizeLayoutSetting.getTitleSize(layoutConfig, isPhone, minWidth)
        val descriptionSize = setting.titleSizeLayoutSetting.getDescriptionSize(layoutConfig, isPhone, minWidth)

        for (content in contents) {
            val cover = ImageChooser.pickFirstValidImage(content.avatar, content.images)

            val contentCover = if (cover == null) emptyList()
            else listOf(imageUrlBuilder.buildUrl(
                    cover.url,
                    cover.width,
                    ImageChooser.getThumbnailSize(screenSize, activityManager.isLowRamDevice),
                    4,
                    3
            ))

            val durationTime = content.getTime(context, time)
            val source = content.source
            val hasHotComment = setting.commentSetting.getHotComment(content.commentCount)
            items.add(ZoneArticleItem(
                content = content,
                title = content.title,
                covers = contentCover,
                author = durationTime,
                imageWidth = titleSize,
                imageHeight = descriptionSize,
                isSticky = false,
                rank = null,
                source = source,
                count = hasHotComment,
                kind = null,
                isRead = false,
                options = theme?.border,
                isSticky2 = false
            ))
        }

        return items
    }

    /**
     * Drops any existing progress row and appends exactly one at the end. Its first argument is
     * true only when no other rows remain, so a null old list gives [ProgressItem(true, ...)].
     */
    fun buildWithLoading(oldItems: List<ListItem>?, theme: ThemeConfig2?): List<ListItem> {
        val items = (oldItems?.filter { it !is ProgressItem } ?: emptyList())
        return items + ProgressItem(items.isEmpty(), theme?.tag)
    }

    /**
     * An empty result is a single CommentItem with the no-result icon and message, which the
     * adapter shows as type 7.
     */
    fun buildEmptyItems(theme: ThemeConfig2?): List<ListItem> {
        return listOf((CommentItem(
                R.drawable.all_no_search_result_icon,
                context.getString(R.string.msgErrorNoSearchContent),
                theme?.icon
        )))
    }

    /**
     * Returns a new list in which each themed row is replaced by its restyled copy. Error rows and
     * any other classes pass through unchanged.
     */
    fun applyThemes(items: List<ListItem>, theme: ThemeConfig2?): List<ListItem> {
        return items.map {
            when (it) {
                is SearchKeywordsItem -> it.withTextStyle(theme?.animation)
                is SearchHeaderItem -> it.withThemeStyle(theme?.hint)
                is ZoneItem -> it.withOptions(theme?.border)
                is SearchZoneItem -> it.withStyle(theme?.colors)
                is ProgressItem -> it.withStyle(theme?.tag)
                is CommentItem -> it.withState(theme?.icon)
                else -> it
            }
        }
    }
}
