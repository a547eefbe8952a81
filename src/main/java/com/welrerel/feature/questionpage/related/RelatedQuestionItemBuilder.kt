/*
 * Turns a list of questions into list items for the related-questions screen, picking a
 * multi-image, single-cover or text-only item for each question, and also supplies placeholder,
 * loading, empty and theme-rebinding lists. Ads never come from buildItems: refreshAds strips
 * existing native ad items from a copy and re-inserts one item per eligible configuration through
 * insertAds, which creates each one with createAdItem and hands it to the ads factory to load.
 * Title sizes come from the setting, the phone flag and the minimum width divided by a resource
 * scale factor, and buildItems and createAdItem each compute these on their own.
 */
package com.welrerel.feature.questionpage.related

import android.app.ActivityManager
import android.content.Context
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.ImageChooser
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem
import com.welrerel.data.AdsFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.zonecontenttab.item.BindableItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.feature.zonecontenttab.item.QuestionItem
import com.welrerel.feature.zonecontenttab.item.QuestionItemBase
import com.welrerel.feature.zonecontenttab.item.QuestionZoneItem
import com.welrerel.feature.zonecontenttab.item.SimpleQuestionZoneItem
import com.welrerel.repository.model.AdsQa
import com.welrerel.repository.model.Question
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.setting.Setting

/**
 * Every field is an injected service and none holds per-list state, so each call depends only on
 * its arguments and what the providers return.
 */
class RelatedQuestionItemBuilder(
    private val _Context: Context,
    private val _TimeProvider: ValueProvider<Long>,
    private val _ScreenSizeProvider: ValueProvider<IntArray>,
    private val _MinWidthProvider: ValueProvider<Float>,
    private val _ImageUrlBuilder: ImageUrlBuilder,
    private val _ActivityManager: ActivityManager,
    private val _AdsFactory: AdsFactory,
    private val _DataCache: ContentCache
) {
    /** The presenter's name for [buildItems]. */
    fun createQuestionItems(themeConfig: ThemeConfig2?, setting: Setting, questions: List<Question>) = buildItems(themeConfig, setting, questions)

    fun buildItems(
        themeConfig: ThemeConfig2?,
        setting: Setting,
        questions: List<Question>
    ): List<ListItem> {
        // Read once, so every item in one build shows its time against the same instant.
        val now = _TimeProvider.get()
        val screenSize = _ScreenSizeProvider.get()
        val isPhone = _Context.resources.getBoolean(R.bool.isPhone)
        // Float divided by Int gives a Float, e.g. 720f / 2 = 360f; the result is then used to
        // pick the title size.
        val minWidth = _MinWidthProvider.get() / _Context.resources.getInteger(R.integer.scaleFactor)
        // Computed once with the SMALL layout and shared by every question item in this list.
        val titleSize = setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL, isPhone, minWidth)
        val builtItems = questions.mapIndexed { i, question ->
            val images = ImageChooser.pickUpToThreeImages(question.images)
            // A non-null result becomes a QuestionZoneItem with one thumbnail URL per chosen
            // image.
            if (images != null) {
                val urls = images.map {
                    // Each URL asks for a 4:3 crop at a thumbnail width derived from the screen
                    // size and the low-RAM flag, capped by the image's own width.
                    _ImageUrlBuilder.buildUrl(
                            url = it.url,
                            maxWidth = it.width,
                            width = ImageChooser.getThumbnailSize(screenSize, _ActivityManager.isLowRamDevice),
                            widthRatio = 4,
                            heightRatio = 3
                    )
                }
                QuestionZoneItem(
                    test = question,
                    thumbUrls = urls,
                    time = question.getTime(_Context, now),
                    titleSize = titleSize,
                    position = i,
                    isInternalLink = true,
                    extra = themeConfig?.overlay
                )
            } else {
                // Fallback path: only the first valid image is used, so the item gets at most one
                // cover.
                val image = ImageChooser.pickFirstValidImage(null, question.images)
                val urls = image?.let {
                    listOf(
                        _ImageUrlBuilder.buildUrl(
                            url = it.url,
                            maxWidth = it.width,
                            width = ImageChooser.getThumbnailSize(screenSize, _ActivityManager.isLowRamDevice),
                            widthRatio = 4,
                            heightRatio = 3
                        )
                    )
                } ?: emptyList()
                // No usable image at all leaves a text-only SimpleQuestionZoneItem.
                if (urls.isEmpty()) {
                    SimpleQuestionZoneItem(
                        question,
                        question.getTime(_Context, now),
                        titleSize,
                        i,
                        true,
                        themeConfig?.overlay,
                        false
                    )
                } else {
                    // Exactly one cover URL here, since urls came from a single image.
                    QuestionItem(
                        test = question,
                        covers = urls,
                        time = question.getTime(_Context, now),
                        titleSize = titleSize,
                        position = i,
                        isInternalLink = true,
                        extra = themeConfig?.overlay
                    )
                }
            }
        }
        // One item per question, in input order, with position equal to the question's index; no
        // ad items are included.
        return builtItems
    }

    // Places each ad at its configured question index: before the item when the index is
    // already reached, otherwise right after the question item that reaches it.
    private fun insertAds(
        items: MutableList<ListItem>,
        themeConfig: ThemeConfig2?,
        setting: Setting,
        questionId: String,
        questionTitle: String,
        sourceType: String?,
        cachedAds: Map<Int, NativeAdItem>
    ): Boolean {
        // Compared at the end so the result says whether any ad was added.
        val oldSize = items.size
        // A null questionRelated list adds nothing and makes the method return false.
        setting.adsQaSetting.questionRelated?.forEach { config ->
            if (config.id.isNotEmpty() && config.index >= 0) {
                // One cache key per ad id; it reads how often that ad has been counted and is
                // stored in the new ad item.
                val adsNativeContentItemKey = "RelatedQuestionScreen_AdsNativeContentItem_${config.id}"
                val adsNativeContentItemCount = _DataCache.getAdCount(adsNativeContentItemKey)
                val showingCounter = config.showingCounter
                // A null showingCounter means no cap; with counter 3 and a cached count of 3 the
                // ad is skipped.
                val ignore = if (showingCounter != null) showingCounter <= adsNativeContentItemCount else false
                if (!ignore) {
                    // Each configuration inserts at most one item and breaks right away, so the
                    // size taken here is never stale. Items [Q, Q, Q] with index 2: loop 0 counts
                    // 1, loop 1 counts 2 and the ad goes in at 2; index 3 lands at the end; index
                    // 4 adds nothing.
                    val size = items.size
                    var storyIndex = 0
                    for (loop in 0 until size) {
                        // Keyed by configured index; refreshAds passes an empty map, so through
                        // that path every ad is created fresh.
                        val adItem = cachedAds[config.index]
                        // Only loop 0 with index 0 can match here, since any later match is caught
                        // by the check after counting; with an empty list the loop never runs and
                        // even index 0 adds nothing.
                        if (config.index == storyIndex) {
                            if (adItem != null) {
                                adItem.setAdData(themeConfig?.primary)
                                items.add(loop, adItem)
                                break
                            } else {
                                val newItem = createAdItem(themeConfig, setting, questionId, questionTitle, sourceType, config, adsNativeContentItemKey)
                                items.add(loop, newItem)
                                break
                            }
                        }
                        val item = items[loop]
                        // Only QuestionItemBase items advance the count, so other items in the
                        // list do not shift an ad's slot.
                        if (item is QuestionItemBase) {
                            storyIndex++
                        }
                        if (config.index == storyIndex) {
                            if (adItem != null) {
                                adItem.setAdData(themeConfig?.primary)
                                items.add(loop + 1, adItem)
                                break
                            } else {
                                val newItem = createAdItem(themeConfig, setting, questionId, questionTitle, sourceType, config, adsNativeContentItemKey)
                                items.add(loop + 1, newItem)
                                break
                            }
                        }
                    }
                }
            }
        }
        return items.size > oldSize
    }

    /**
     * Works on a filtered copy, so the caller's list is left untouched.
     */
    fun refreshAds(
        items: List<ListItem>,
        themeConfig: ThemeConfig2?,
        setting: Setting,
        questionId: String,
        questionTitle: String,
        sourceType: String?
    ): List<ListItem>? {
        // Removing every existing native ad first keeps re-insertion from duplicating ads.
        val newItems = items.filterNot { it is NativeAdItem }.toMutableList()
        val newAdsResult = insertAds(
            items = newItems,
            themeConfig = themeConfig,
            setting = setting,
            questionId = questionId,
            questionTitle = questionTitle,
            sourceType = sourceType,
            cachedAds = emptyMap()
        )
        // Null means no ad was inserted, even if old ads were removed from the copy.
        return if (newAdsResult) { newItems } else { null }
    }

    // No placeholders once the list already ends with a question item
    fun createPlaceholderItems(
        items: List<ListItem>?,
        themeConfig: ThemeConfig2?
    ): List<ListItem>? {
        // items must be null or non-empty: null yields placeholders, while last() throws
        // NoSuchElementException on an empty list.
        if (items?.last() is QuestionItemBase) return null
        // Ten identical PromoZoneItem placeholders, all styled with the theme footer.
        return List(10) {
            PromoZoneItem(extra = themeConfig?.footer)
        }
    }

    fun createEmptyItems(themeConfig: ThemeConfig2?): List<ListItem> {
        // A single CommentItem carrying the no-related-question message and the theme icon.
        val title = _Context.getString(R.string.msgErrorNoRelatedQuestion)
        return listOf(CommentItem(R.drawable.all_no_news_icon, title, themeConfig?.icon))
    }

    fun createLoadingItems(): List<ListItem> {
        return listOf(ErrorItem(false))
    }

    fun rebindItems(items: List<ListItem>, themeConfig: ThemeConfig2?): List<ListItem> {
        // The first matching branch wins, so an item matching several types gets only the first
        // one's update; unmatched items are returned as they are.
        return items.map { item ->
            when (item) {
                is CommentItem -> item.withState(themeConfig?.icon)
                is BindableItem -> item.withBanner(themeConfig?.footer)
                is QuestionItem -> item.withExtra2(themeConfig?.overlay)
                is QuestionZoneItem -> item.copyWithOptions(themeConfig?.overlay)
                is SimpleQuestionZoneItem -> item.copyWithOptions(themeConfig?.overlay)
                is NativeAdItem -> item.setAdData(themeConfig?.primary)
                else -> item
            }
        }
    }

    /**
     * Repeats the phone flag and minimum width lookups from buildItems, then sizes the ad's titles
     * for both the SMALL and the LARGE layouts.
     */
    private fun createAdItem(themeConfig: ThemeConfig2?, setting: Setting, questionId: String, questionTitle: String, sourceType: String?, config: AdsQa, adsNativeContentItemKey: String): NativeAdItem {
        val isPhone = _Context.resources.getBoolean(R.bool.isPhone)
        val minWidth = _MinWidthProvider.get() / _Context.resources.getInteger(R.integer.scaleFactor)
        val adItem = NativeAdItem(
            id = config.id,
            position = config.index,
            sponsored = config.sponsored,
            openType = config.openType,
            allowReport = config.allowReport,
            firstSizeTitle = setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL, isPhone, minWidth),
            secondSizeTitle = setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.LARGE, isPhone, minWidth),
            parentCommentId = questionId,
            adsNativeContentItemKey = adsNativeContentItemKey,
            reportMessage = setting.adsQaSetting.reportMessage,
            reportDialogMessage = setting.adsQaSetting.reportDialogMessage,
            preLoading = false,
            firstItemInCommentTab = false,
            extra = themeConfig?.primary
        )
        // The same instance that goes into the list is handed to loadNativeAd before this method
        // returns it.
        _AdsFactory.loadNativeAd(config.id, questionId, questionTitle, sourceType, adItem)
        return adItem
    }
}
