/*
 * Turns questions into recycler-view list items, choosing each question's item type from the
 * layout and whichever images it has, and also builds placeholder, footer, empty-state and status
 * lists and re-themes existing items. addQuestionItems and buildItems each read the time, the
 * screen size and the title size once per call and pass them to addQuestionItem for every
 * question. Only the injected context and providers are kept between calls, so every method
 * returns a new list and leaves its input unchanged.
 */
package com.welrerel.feature.zonequestiontab

import android.app.ActivityManager
import android.content.Context
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.ImageChooser
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.zonecontenttab.item.BannerZoneItem
import com.welrerel.feature.zonecontenttab.item.BindableItem
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.feature.zonecontenttab.item.QuestionItem
import com.welrerel.feature.zonecontenttab.item.QuestionItem2
import com.welrerel.feature.zonecontenttab.item.QuestionItemBase
import com.welrerel.feature.zonecontenttab.item.QuestionZoneItem
import com.welrerel.feature.zonecontenttab.item.SimpleQuestionZoneItem
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import com.welrerel.repository.model.Question
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.setting.Setting

class QuestionItemBuilder(
        private val context: Context,
        private val timeProvider: ValueProvider<Long>,
        private val screenSizeProvider: ValueProvider<IntArray>,
        private val minWidthProvider: ValueProvider<Float>,
        private val imageUrlBuilder: ImageUrlBuilder,
        private val activityManager: ActivityManager
) {
    /**
     * Read from resources on every access; the minimum width is divided by it before the title
     * size is looked up.
     */
    private val scaleFactor: Int get() = context.resources.getInteger(R.integer.scaleFactor)

    fun addQuestionItems(items: List<ListItem>, theme: ThemeConfig2?, layoutConfig: LayoutConfig, setting: Setting, questions: List<Question>): List<ListItem> {
        // Keeps only existing question items and drops placeholders, footers and status items, so
        // new questions are appended after the questions already shown.
        val newItems = items.filterIsInstance<QuestionItemBase>().toMutableList<ListItem>()
        val count = newItems.size
        val time = timeProvider.get()
        val screenSize = screenSizeProvider.get()
        val titleSize = setting.titleSizeLayoutSetting.getTitleSize(layoutConfig, context.resources.getBoolean(R.bool.isPhone), minWidthProvider.get() / scaleFactor)
        // Indices continue from the kept items: with 4 kept items and 3 new questions, the new
        // items get indices 4, 5 and 6.
        questions.forEachIndexed { index, question -> addQuestionItem(newItems, theme, layoutConfig, question, screenSize, time, titleSize, count + index) }
        return newItems
    }

    private fun addQuestionItem(newItems: MutableList<ListItem>, theme: ThemeConfig2?, layoutConfig: LayoutConfig, question: Question, screenSize: IntArray, time: Long, titleSize: Float, index: Int) {
        // LARGE uses one 16:9 cover from the first valid image, or a SimpleQuestionZoneItem
        // flagged true if there is none. Other layouts try a set of 4:3 thumbnails, then a single
        // 4:3 image, and finally a SimpleQuestionZoneItem flagged false.
        if (layoutConfig == LayoutConfig.LARGE) {
            val large = ImageChooser.pickFirstValidImage(null, question.images)
            val covers = if (large == null) emptyList<String>() else listOf(imageUrlBuilder.buildUrl(
                    large.url, large.width, ImageChooser.getCoverSize(screenSize, activityManager.isLowRamDevice), 16, 9
            ))
            if (covers.isEmpty()) {
                newItems.add(SimpleQuestionZoneItem(question, question.getTime(context, time), titleSize, index, false, theme?.overlay, true))
            } else {
                newItems.add(QuestionItem2(question, covers, question.getTime(context, time), titleSize, index, false, theme?.overlay))
            }
        } else {
            val thumbnails = ImageChooser.pickUpToThreeImages(question.images)
            if (thumbnails != null) {
                // Every thumbnail gets the same target size, which depends on the screen size and
                // on whether the device reports low RAM.
                val covers = thumbnails.map {
                    imageUrlBuilder.buildUrl(
                            it.url, it.width, ImageChooser.getThumbnailSize(screenSize, activityManager.isLowRamDevice), 4, 3
                    )
                }
                newItems.add(QuestionZoneItem(question, covers, question.getTime(context, time), titleSize, index, false, theme?.overlay))
            } else {
                val medium = ImageChooser.pickFirstValidImage(null, question.images)
                val covers = if (medium == null) emptyList<String>() else listOf(
                        imageUrlBuilder.buildUrl(medium.url, medium.width, ImageChooser.getThumbnailSize(screenSize, activityManager.isLowRamDevice), 4, 3)
                )
                if (covers.isEmpty()) {
                    newItems.add(SimpleQuestionZoneItem(question, question.getTime(context, time), titleSize, index, false, theme?.overlay, false))
                } else {
                    newItems.add(QuestionItem(question, covers, question.getTime(context, time), titleSize, index, false, theme?.overlay))
                }
            }
        }
    }

    // Returns null when placeholders for the requested layout are already shown.
    fun createPlaceholderItems(items: List<ListItem>?, theme: ThemeConfig2?, layoutConfig: LayoutConfig): List<ListItem>? {
        return when {
            items?.firstOrNull() is PromoZoneItem && layoutConfig == LayoutConfig.SMALL -> null
            items?.firstOrNull() is BannerZoneItem && layoutConfig == LayoutConfig.LARGE -> null
            else -> if (layoutConfig == LayoutConfig.SMALL) {
                List(10, { _ -> PromoZoneItem(theme?.footer) })
            } else {
                List(5, { _ -> BannerZoneItem(theme?.footer) })
            }
        }
    }

    fun appendFooterItem(newItems: List<ListItem>, theme: ThemeConfig2?): List<ListItem> {
        // Removes any earlier footer first, so the result ends with exactly one ProgressItem; its
        // flag is true when no other items remain.
        val filter = newItems.filter { it !is ProgressItem }
        return filter + ProgressItem(filter.isEmpty(), theme?.tag)
    }

    fun removeFooterItem(newItems: List<ListItem>): List<ListItem>? {
        val filter = newItems.filter { it !is ProgressItem }
        // Returns null when there was no footer to remove, so the caller can tell that nothing
        // changed.
        return if (filter.size == newItems.size) null else filter
    }

    fun createNoVideoItems(theme: ThemeConfig2?): List<ListItem> {
        val message = context.getString(R.string.msgErrorNoVideo)
        return listOf(CommentItem(R.drawable.all_no_news_icon, message, theme?.icon))
    }

    fun createProgressItems(): List<ListItem> {
        return listOf(ErrorItem(false))
    }

    fun buildItems(items: List<ListItem>, theme: ThemeConfig2?, layoutConfig: LayoutConfig, setting: Setting): List<ListItem>? {
        // Only the first item decides the branch, and first() throws on an empty list, so callers
        // must pass at least one item.
        return when (items.first()) {
            is ProgressItem, is ErrorItem, is CommentItem -> null
            is BindableItem -> createPlaceholderItems(items, theme, layoutConfig)
            else -> {
                // Non-question items are dropped and the rebuilt items are indexed from 0, unlike
                // addQuestionItems, which continues the count.
                val questions = items.mapNotNull { (it as? QuestionItemBase)?.question }
                val newItems = mutableListOf<ListItem>()
                val time = timeProvider.get()
                val screenSize = screenSizeProvider.get()
                val titleSize = setting.titleSizeLayoutSetting.getTitleSize(layoutConfig, context.resources.getBoolean(R.bool.isPhone), minWidthProvider.get() / scaleFactor)
                questions.forEachIndexed { index, question -> addQuestionItem(newItems, theme, layoutConfig, question, screenSize, time, titleSize, index) }
                newItems
            }
        }
    }

    /**
     * Returns copies carrying the new theme's colours without rebuilding the list.
     * QuestionItemBase is matched before BindableItem, so an item of both types gets only
     * withExtra.
     */
    fun bindItems(items: List<ListItem>, theme: ThemeConfig2?): List<ListItem> {
        return items.map {
            when (it) {
                is ProgressItem -> it.withStyle(theme?.tag)
                is CommentItem -> it.withState(theme?.icon)
                is QuestionItemBase -> it.withExtra(theme?.overlay)
                is BindableItem -> it.withBanner(theme?.footer)
                else -> it
            }
        }
    }
}
