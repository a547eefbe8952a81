package com.welrerel.feature.offline.zonecontent

import android.app.ActivityManager
import android.content.Context
import android.net.Uri
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.ImageChooser
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.offline.zonecontent.item.OfflineZoneContentItem
import com.welrerel.repository.model.ContentBundle
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import java.io.File

/**
 * Turns downloaded content bundles into list items for one offline zone.
 */
class ZoneContentItemBuilder(
        private val context: Context,
        private val timeProvider: ValueProvider<Long>,
        private val screenSizeProvider: ValueProvider<IntArray>,
        private val minWidthProvider: ValueProvider<Float>,
        private val imageUrlBuilder: ImageUrlBuilder,
        private val activityManager: ActivityManager
) {

    fun buildItems(themeConfig: ThemeConfig2?, setting: Setting,
                   zoneId: String, contents: List<ContentBundle>, muteAuthorIds: Set<Int>?)
            : List<ListItem> {
        val tmpList = ArrayList<ListItem>(contents.size)
        val now = timeProvider.get()
        val screenSize = screenSizeProvider.get()
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        // The provider's width is divided by the scaleFactor integer; for example, 720 with a
        // factor of 2 gives 360.
        val minWidth = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        // Text sizes always use the SMALL layout, whatever layout the user picked.
        val titleTextSize = setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL, isPhone, minWidth)
        val descriptionTextSize = setting.titleSizeLayoutSetting.getDescriptionSize(LayoutConfig.SMALL, isPhone, minWidth)
        for (content in contents) {
            // skip contents whose publisher is muted
            if (content.content.publisherId?.let { muteAuthorIds?.contains(it) } == true) {
                continue
            }
            val image = ImageChooser.pickFirstValidImage(content.content.avatar, content.content.images)
            // cover saved for offline reading under the zone's folder
            val absOfflineCover = if (image == null) null else File(context.filesDir, zoneId + "/" + Uri.parse(image.url).lastPathSegment)
            tmpList.add(
                    OfflineZoneContentItem(
                            absOfflineCover,
                            content.content,
                            if (image == null) emptyList()
                            else listOf(imageUrlBuilder.buildUrl(image.url, image.width, ImageChooser.getThumbnailSize(screenSize, activityManager.isLowRamDevice), 4, 3)),
                            content.content.getTime(context, now),
                            titleTextSize,
                            descriptionTextSize,
                            setting.commentSetting.getHotComment(content.content.commentCount),
                            "offline_" + zoneId,
                            false,
                            themeConfig?.border
                    )
            )
        }

        // If every content was muted or none were given, a single message item replaces the list.
        return if (tmpList.isEmpty()) {
            val state = themeConfig?.icon
            listOf(CommentItem(viewType = R.drawable.all_no_news_icon,
                    message = context.getString(R.string.msgErrorNoOffline),
                    state = state))
        } else {
            tmpList
        }
    }

    /**
     * Re-applies theme colours to existing items without rebuilding them. Other types pass through
     * unchanged.
     */
    fun bindItems(items: List<ListItem>, themeConfig: ThemeConfig2?): List<ListItem> = items.map { item ->
        when(item) {
            is ProgressItem -> item.withStyle(themeConfig?.tag)
            is CommentItem -> item.withState(themeConfig?.icon)
            is OfflineZoneContentItem -> item.withOptions(themeConfig?.border)
            else -> item
        }
    }

    fun createHeaderItems(themeConfig: ThemeConfig2?): List<ListItem> = listOf(ProgressItem(true, themeConfig?.tag))

    fun createLoadingItems(): List<ListItem> = listOf(ErrorItem(false))
}
