/*
 * Builds and updates the flat list of screen items for one article: a header, the body's text,
 * image and video blocks, content ads, related and recommended articles with native ads, suggested
 * videos, comment items and footers. Every public method takes the current item list, or raw data,
 * and returns a new list; most return null when nothing changed. Positions are found by scanning
 * for item types rather than stored indexes: the last "content-like" item marks where related
 * sections, suggestions and popular comments go. Sizes are derived from minWidthProvider divided
 * by the scaleFactor resource, and time from timeProvider, each read fresh per call. Ad items come
 * from adsFactory, and dataCache ad counts limit how often each ad is shown.
 */
package com.welrerel.feature.content

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.text.Html
import com.welrerel.R
import com.welrerel.app.HtmlTagHandler
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.CommentStyles
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.ImageChooser
import com.welrerel.item.ProgressItem
import com.welrerel.data.AdsFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.comment.CommentListBuilder2
import com.welrerel.feature.comment.CommentScreen
import com.welrerel.feature.comment.CyclicStringPicker
import com.welrerel.feature.comment.item.CommentAdsItem
import com.welrerel.feature.comment.item.CommentCountItem
import com.welrerel.feature.comment.item.CommentHeaderItem
import com.welrerel.feature.comment.item.CommentMessageItem
import com.welrerel.feature.comment.item.CommentQuoteItem
import com.welrerel.feature.comment.item.CommentReplyItem
import com.welrerel.feature.comment.item.CommentReplyQuoteItem
import com.welrerel.feature.comment.item.CommentSortItem
import com.welrerel.feature.comment.item.CommentSubTypeItem
import com.welrerel.feature.comment.item.CommentUserItem
import com.welrerel.feature.content.item.AdsBannerItem
import com.welrerel.feature.content.item.ActionItem
import com.welrerel.feature.content.item.ArticleItem
import com.welrerel.feature.content.item.CommentItem
import com.welrerel.feature.content.item.CommentListItem
import com.welrerel.feature.content.item.ContentItem
import com.welrerel.feature.content.item.ContentItemBase
import com.welrerel.feature.content.item.ImageItem
import com.welrerel.feature.content.item.SectionItem
import com.welrerel.feature.content.item.TextItem
import com.welrerel.feature.content.item.VideoItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.repository.model.AdsContentBody
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.ContentBody
import com.welrerel.repository.model.ContentImage
import com.welrerel.repository.model.ContentText
import com.welrerel.repository.model.ContentVideo
import com.welrerel.repository.model.PrRelatedsContent
import com.welrerel.repository.model.RelatedContents
import com.welrerel.repository.model.SuggestVideoContents
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting
import kotlin.math.min

/**
 * Holds no list state of its own; callers pass in the current items and keep the returned list.
 * The providers are read on each call, so screen size, time and width changes are picked up
 * without rebuilding this object.
 */
class ContentItemsBuilder(
        private val context: Context,
        private val timeProvider: ValueProvider<Long>,
        private val screenSizeProvider: ValueProvider<IntArray>,
        private val minWidthProvider: ValueProvider<Float>,
        private val imageUrlBuilder: ImageUrlBuilder,
        private val activityManager: ActivityManager,
        private val adsFactory: AdsFactory,
        private val dataCache: ContentCache
) {
    /**
     * One tag handler instance is shared by every Html.fromHtml call in appendBodyItems.
     */
    private val htmlTagHandler = HtmlTagHandler()

    /**
     * Builds the initial article list: the ContentItem header always sits at position 0, then body
     * items from position 1, then content ads if requested. When contentBodies is null the body is
     * not yet loaded, and an ActionItem is appended instead of body items. shownAds lets already
     * created banners keyed by their ad index be reused instead of loaded again.
     */
    fun buildContentItems(di: ThemeConfig2?, layoutConfig: LayoutConfig,
                          textSizeConfig: TextSizeConfig, textSizeLayoutSetting: TextSizeLayoutSetting,
                          setting: Setting?, content: Content, sticky: Boolean?,
                          contentBodies: List<ContentBody>?, withAds: Boolean, shownAds: Map<Int, AdsBannerItem> = emptyMap()): List<ListItem> {
        // The capacity is only a size hint; one is used when there are no bodies.
        val list = ArrayList<ListItem>(contentBodies?.size ?: 1)
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        // Float divided by the Int resource gives a Float; the same width is recomputed the same
        // way in each method that sizes text.
        val maxTextWidth = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        // The title size is the XLARGE text size plus maxTextWidth, and the body size comes from
        // the chosen textSizeConfig; applyTextSize uses the same two formulas, so both must change
        // together.
        list.add(ContentItem(content, content.getTime(context, timeProvider.get()),
                textSizeLayoutSetting.getTextSize(TextSizeConfig.XLARGE, layoutConfig, isPhone, maxTextWidth) + maxTextWidth,
                textSizeLayoutSetting.getTextSize(textSizeConfig, layoutConfig, isPhone, maxTextWidth),
                sticky, false, presenter = di?.header, extra = di?.outline))
        if (contentBodies != null) {
            appendBodyItems(list, di, layoutConfig, textSizeConfig, textSizeLayoutSetting, setting, content, contentBodies, withAds, shownAds)
        } else {
            // The false flag differs from appendFooter, which passes true only when the list holds
            // no other items.
            list.add(ActionItem(false, di?.header))
        }
        return list
    }

    fun rebuildContentItems(items: List<ListItem>,
                            di: ThemeConfig2?, layoutConfig: LayoutConfig,
                            textSizeConfig: TextSizeConfig, textSizeLayoutSetting: TextSizeLayoutSetting,
                            setting: Setting?, content: Content, contentBodies: List<ContentBody>, withAds: Boolean): List<ListItem>? {
        // Returns null when the list was never built by buildContentItems, since body items are
        // placed relative to the ContentItem at position 0.
        if (items.isEmpty()) return null
        if (items.first() !is ContentItem) return null
        // Drops the old body, content ad banners and the footer, but keeps the header, comments,
        // related items and native ads, so the new body is inserted between the header and
        // whatever follows.
        val list = items.filter { it !is TextItem && it !is ImageItem && it !is VideoItem && it !is AdsBannerItem && it !is ActionItem }
                .toMutableList()
        // shownAds is not passed, so any content ads are created and loaded again. A rebuild that
        // adds nothing, for example with an empty contentBodies and no ads, returns null.
        return if (appendBodyItems(list, di, layoutConfig, textSizeConfig, textSizeLayoutSetting, setting, content, contentBodies, withAds)) list else null
    }

    /**
     * Returns false only when block is a "body-block" text, image or video with the same blockId,
     * meaning it belongs to the same block. A neighbor that returns true makes the current item an
     * edge: for [text b1, image b1, plain text] the text gets top=true, bottom=false and the image
     * gets top=false, bottom=true. Two body-block items with null blockIds also count as the same
     * block.
     */
    private fun isVisibleBlock(block: ContentBody, blockId: String?): Boolean {
        return !((block is ContentText && !block.subtype.isNullOrEmpty()
                && block.subtype.contains("body-block")
                && block.blockId == blockId) ||
                (block is ContentImage && !block.subtype.isNullOrEmpty()
                        && block.subtype.contains("body-block")
                        && block.blockId == blockId) ||
                (block is ContentVideo && !block.subtype.isNullOrEmpty()
                        && block.subtype.contains("body-block")
                        && block.blockId == blockId))
    }

    /**
     * True only when the body right before index is an image or video; index 0 has no previous
     * body and gives false.
     */
    private fun hasMediaBefore(list: List<ContentBody>, index: Int): Boolean {
        val block = if (index > 0) list[index - 1] else null
        return (block is ContentImage || block is ContentVideo)
    }

    /**
     * Inserts one item per text, image or video body starting at position 1, right after the
     * header, in body order. Other ContentBody types are skipped. Then it runs insertContentAds
     * when allowed, and returns whether the list grew at all, counting both body items and ads.
     */
    private fun appendBodyItems(list: MutableList<ListItem>,
                                di: ThemeConfig2?,
                                layoutConfig: LayoutConfig,
                                textSizeConfig: TextSizeConfig,
                                textSizeLayoutSetting: TextSizeLayoutSetting,
                                setting: Setting?, content: Content,
                                contentBodies: List<ContentBody>,
                                withAds: Boolean, shownAds: Map<Int, AdsBannerItem> = emptyMap()): Boolean {
        val itemCount = list.size
        val screenSizes = screenSizeProvider.get()
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val maxTextWidth = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        val textSize = textSizeLayoutSetting.getTextSize(textSizeConfig, layoutConfig, isPhone, maxTextWidth)
        // Starts at 1 and does not look at the list, so callers must keep the ContentItem at
        // position 0.
        var index = 1
        // Counts image bodies only, giving each ImageItem its order among images (0, 1, 2 ...) no
        // matter what text or video lies between them.
        var imageAppearIndex = 0
        contentBodies.forEachIndexed { i, body ->
            val presenter = di?.header
            val corner = di?.corner
            val strokeColor = di?.stroke
            if (body is ContentText) {
                // API 24 and later take a mode flag; older versions use the two-argument form with
                // the same tag handler.
                val spannedString = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    Html.fromHtml(body.content, Html.FROM_HTML_MODE_LEGACY, null, htmlTagHandler)
                else
                    Html.fromHtml(body.content, null, htmlTagHandler)!!
                // Block text gets its blockId, the first flag set, and top and bottom edge flags
                // from its neighbors, so a block's items can be drawn as one framed group.
                if (!body.subtype.isNullOrEmpty() && body.subtype.contains("body-block")) {
                    val prev = if (i > 0) contentBodies[i - 1] else null
                    // The first body has no previous neighbor and is always a block top; likewise
                    // the last body is always a block bottom.
                    val top = if (prev == null) true else isVisibleBlock(prev, body.blockId)
                    val next = if (i < contentBodies.size - 1) contentBodies[i + 1] else null
                    val bottom = if (next == null) true else isVisibleBlock(next, body.blockId)
                    // this is a body-block text
                    list.add(index++, TextItem(body.blockId, true, false, top, bottom,
                            body = spannedString, lineSpacing = textSize,
                            presenter = presenter, style = corner, meta = strokeColor))
                } else if (!body.subtype.isNullOrEmpty() && body.subtype.contains("media-caption")
                        && hasMediaBefore(contentBodies, i)) {
                    // this is a media caption
                    list.add(index++, TextItem(body.blockId, false, true, false, false,
                            body = spannedString, lineSpacing = textSize,
                            presenter = presenter, style = corner, meta = strokeColor))
                } else {
                    // Plain text, and a "media-caption" that has no image or video before it, fall
                    // through to here with no blockId and all flags false.
                    list.add(index++, TextItem(null, false, false, false, false,
                            body = spannedString, lineSpacing = textSize,
                            presenter = presenter, style = corner, meta = strokeColor))
                }
            } else if (body is ContentImage) {
                // The URL is built even when the image's size is missing; the cover size depends
                // on screen size and on whether the device reports low RAM.
                val imgUrl = imageUrlBuilder.buildUrl(body.content, body.width, ImageChooser.getCoverSize(screenSizes, activityManager.isLowRamDevice), null, null)
                // Real dimensions are used only when both are positive. Otherwise the branch below
                // passes a fixed 4 by 3 size, so the item still gets positive dimensions.
                if (body.width > 0 && body.height > 0) {
                    if (!body.subtype.isNullOrEmpty() && body.subtype.contains("body-block")) {
                        val prev = if (i > 0) contentBodies[i - 1] else null
                        val top = if (prev == null) true else isVisibleBlock(prev, body.blockId)
                        val next = if (i < contentBodies.size - 1) contentBodies[i + 1] else null
                        val bottom = if (next == null) true else isVisibleBlock(next, body.blockId)
                        // this is a body-block image
                        list.add(index++, ImageItem(body.blockId, true, false, top, bottom,
                                url = imgUrl, imageWidth = body.width, imageHeight = body.height,
                                position = imageAppearIndex,
                                presenter = presenter, style = corner))
                    } else {
                        list.add(index++, ImageItem(null, false, false, false, false,
                                url = imgUrl, imageWidth = body.width, imageHeight = body.height,
                                position = imageAppearIndex,
                                presenter = presenter, style = corner))
                    }
                } else {
                    // The same block and edge logic as for a sized image, differing only in the
                    // fixed 4 by 3 size.
                    if (!body.subtype.isNullOrEmpty() && body.subtype.contains("body-block")) {
                        val prev = if (i > 0) contentBodies[i - 1] else null
                        val top = if (prev == null) true else isVisibleBlock(prev, body.blockId)
                        val next = if (i < contentBodies.size - 1) contentBodies[i + 1] else null
                        val bottom = if (next == null) true else isVisibleBlock(next, body.blockId)
                        // this is a body-block image
                        list.add(index++, ImageItem(body.blockId, true, false, top, bottom,
                                url = imgUrl, imageWidth = 4, imageHeight = 3,
                                position = imageAppearIndex,
                                presenter = presenter, style = corner))
                    } else {
                        list.add(index++, ImageItem(null, false, false, false, false,
                                url = imgUrl, imageWidth = 4, imageHeight = 3,
                                position = imageAppearIndex,
                                presenter = presenter, style = corner))
                    }
                }
                // Incremented for every image, including ones with the fixed size.
                ++imageAppearIndex
            } else if (body is ContentVideo) {
                // Videos have no caption form; they are either block members with edge flags, or
                // standalone.
                if (!body.subtype.isNullOrEmpty() && body.subtype.contains("body-block")) {
                    val prev = if (i > 0) contentBodies[i - 1] else null
                    val top = if (prev == null) true else isVisibleBlock(prev, body.blockId)
                    val next = if (i < contentBodies.size - 1) contentBodies[i + 1] else null
                    val bottom = if (next == null) true else isVisibleBlock(next, body.blockId)
                    // this is a body-block video
                    list.add(index++, VideoItem(body.blockId, true, false, top, bottom,
                            video = body, presenter = presenter, style = corner))
                } else {
                    list.add(index++, VideoItem(null, false, false, false, false,
                            video = body, presenter = presenter, style = corner))
                }
            }
        }
        // Content ads need the Setting; without it the body is built without ads even when withAds
        // is true.
        if (withAds && setting != null) {
            insertContentAds(list, di, setting, content, shownAds)
        }
        // itemCount was taken before any insertion, so this reports whether body items or ads were
        // added.
        return list.size > itemCount
    }

    /**
     * Re-places every kind of ad from scratch: all banners, native ads and comment ads are
     * removed, then each kind is inserted again with no items to reuse, so each placed ad is
     * created and loaded anew. Returns null when none of the three kinds could be placed.
     */
    fun insertAds(items: List<ListItem>,
                  di: ThemeConfig2?, setting: Setting, content: Content): List<ListItem>? {
        val list = items.filter { it !is AdsBannerItem && it !is NativeAdItem && it !is CommentAdsItem }
                .toMutableList()
        val hasContentAds = insertContentAds(list, di, setting, content)
        val hasPromotionAds = insertPrAds(list, di, setting, content, emptyMap())
        val hasCommentAds = insertCommentAds(list, di, setting, content, emptyMap())
        return if (hasContentAds || hasPromotionAds || hasCommentAds) list else null
    }

    /**
     * Places content ads among the header and body. index starts at the first content-like item
     * and moves forward by each eligible ad's distance plus one, so each distance is counted from
     * the previous ad. Every ad but the last is inserted only if it stays at least the last ad's
     * distance away from the end. The last ad goes right after the last content-like item.
     */
    private fun insertContentAds(list: MutableList<ListItem>,
                                 di: ThemeConfig2?, setting: Setting, content: Content, shownAds: Map<Int, AdsBannerItem> = emptyMap()): Boolean {
        val ads = setting.adsContentBodySetting.ads
                ?: return false
        if (ads.isEmpty()) return false
        val itemCount = list.size
        // Position of the first content-like item; it stays -1 when the list has none, and then
        // nothing is inserted.
        var index = -1
        var count = 0
        for (i in 0 until itemCount) {
            val item = list[i]
            if (item is ContentItem || item is TextItem || item is ImageItem
                    || item is VideoItem || item is CommentListItem) {
                // count ends one past the last content-like item; with a header and 20 bodies at
                // 0..20, index is 0 and count is 21.
                count = i + 1
                if (index < 0) index = i
            }
        }
        if (index < 0) return false
        val before = list.size
        // The last ad's raw distance is the margin the others must keep from the end; the default
        // of 5 below is not applied to it.
        val maxIndex = ads.last().distance
        // Ads with an empty id or a negative index are skipped and do not move index, nor do ads
        // whose showingCounter has already been reached.
        ads.forEachIndexed { adIndex, adsContentBody ->
            if (adsContentBody.id.isNotEmpty() && adsContentBody.index >= 0) {
                val itemId = "ContentScreen_AdsContentItem_${adsContentBody.id}"
                val shownCount = dataCache.getAdCount(itemId)
                // The cached count is keyed by the ad id, so the limit spans every list that uses
                // the same ad.
                if (adsContentBody.showingCounter == null || adsContentBody.showingCounter!! > shownCount) {
                    // A distance of zero or less becomes 5. The step below is then at least 2, so
                    // start is at least 1 and countAdjacentCaptions can read the item before it.
                    val distance = if (adsContentBody.distance <= 0) 5 else adsContentBody.distance
                    if (adIndex < ads.size - 1) {
                        // Tracing the example above with a first distance of 5 and a last distance
                        // of 3: index becomes 6, and the ad is placed at 6 or later if 6 <= 21 -
                        // 3.
                        index += (distance + 1)
                        // a caption stays with the media right before it
                        val start = if (isCaptionAfterImage(list, index)) index + 1 else index
                        // Moves past items that countAdjacentCaptions ties to the one before, so
                        // an ad is not put inside a group.
                        val next = start + countAdjacentCaptions(list, start)
                        // keep the distance of the last ads to the end of the content
                        if (next <= count - maxIndex) {
                            // A reused banner keyed by the config's index gets the current
                            // presenter; otherwise a new banner is created and loaded.
                            val adItem = shownAds[adsContentBody.index]?.withPresenter(di?.header) ?: createContentAdItem(di, content, adsContentBody, itemId)
                            list.add(next, adItem)
                            // The list grew before the content end, so count moves one step to
                            // keep pointing past the last content-like item.
                            ++count
                        }
                    } else {
                        // the last ads goes right after the content items
                        list.add(count, shownAds[adsContentBody.index]?.withPresenter(di?.header) ?: createContentAdItem(di, content, adsContentBody, itemId))
                    }
                }
            }
        }
        return list.size > before
    }


    /**
     * True when the item at index is any TextItem whose previous item is an ImageItem or
     * VideoItem. Out-of-range indexes and index 0 give false.
     */
    private fun isCaptionAfterImage(list: List<ListItem>, index: Int): Boolean {
        val count = list.size
        return when {
            index < count && list[index] is TextItem && index > 0 -> {
                val item = list[index - 1]
                item is ImageItem || item is VideoItem
            }
            else -> false
        }
    }

    /**
     * Counts the consecutive ContentItemBase items from start that are tied to the item before
     * them, stopping at the first that is not. An item counts if it has isTop and shares its title
     * with a ContentItemBase before it, or if it has isHot.
     */
    private fun countAdjacentCaptions(list: List<ListItem>, start: Int): Int {
        val end = list.size - 1
        var count = 0
        // end is the last position, and until excludes it, so the final list item is never
        // counted.
        for (index in start until end) {
            val item = list[index]
            // Needs start >= 1; insertContentAds guarantees this through its step of at least 2.
            val prev = list[index - 1]
            when {
                item !is ContentItemBase -> return count
                item.isTop && prev is ContentItemBase && item.isTop && prev.title == item.title -> {
                    // item belongs to the same block as the previous one
                    ++count
                }
                item.isHot -> {
                    // mediaCaption is attached to image / video
                    ++count
                }
                else -> return count
            }
        }
        return count
    }

    /**
     * Creates the banner at once and passes it to adsFactory.loadContentAd with the ad id and
     * content before returning it; the item id carries the same key as the dataCache count.
     */
    private fun createContentAdItem(di: ThemeConfig2?, content: Content, adsContentBody: AdsContentBody, itemId: String): AdsBannerItem {
        val adItem = AdsBannerItem(adsContentBody, content.contentId, itemId, presenter = di?.header)
        adsFactory.loadContentAd(adsContentBody.id, content, adItem)
        return adItem
    }

    /**
     * Rebuilds the related section: the old section header, articles and native ads are removed,
     * then a new section and one ArticleItem per content are inserted after the last content-like
     * item. Returns null only when no content survives filtering. When withAds is set, native ads
     * are placed among the new articles, reusing those from the input list.
     */
    fun buildRelatedItems(items: List<ListItem>,
                          di: ThemeConfig2?, setting: Setting,
                          content: Content, relatedContents: RelatedContents,
                          hideContents: Set<String>,
                          extraContents: List<Content>?, withAds: Boolean): List<ListItem>? {
        // hideContents is matched by contentId.
        val filteredRawContents = relatedContents.contents.filter { !hideContents.contains(it.contentId) }
        // Extra contents exclude the article being shown and any already in the related list (both
        // compared with equals), and hidden ones, so none appears twice.
        val filteredExtraContents = extraContents?.filter {
            content != it && !relatedContents.contents.contains(it)
                    && !hideContents.contains(it.contentId)
        }
        val allContents = filteredRawContents + (filteredExtraContents ?: emptyList())
        if (allContents.isEmpty()) return null

        // Only the RELATED section type is removed; other sections, such as SUGGEST, stay.
        val list = items.filter { !((it is SectionItem && it.type == SectionItem.ContentType.RELATED) || it is ArticleItem || it is NativeAdItem) }
                .toMutableList()

        val count = list.size
        var index = 0
        // Uses a wider set than insertContentAds: banners and suggested video items also count, so
        // the section goes after them. With none present, it goes at position 0.
        for (i in 0 until count) {
            val item = list[i]
            if (item is ContentItem || item is TextItem || item is ImageItem
                    || item is VideoItem || item is AdsBannerItem || item is CommentListItem || item is com.welrerel.feature.zonevideotab.item.VideoItem) {
                index = i + 1
            }
        }
        val now = timeProvider.get()
        val screenSizes = screenSizeProvider.get()

        var insertIndex = index
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val maxTextWidth = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        val titleSize = setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL, isPhone, maxTextWidth)
        val descriptionSize = setting.titleSizeLayoutSetting.getDescriptionSize(LayoutConfig.SMALL, isPhone, maxTextWidth)

        list.add(insertIndex++, SectionItem(relatedContents.title, SectionItem.ContentType.RELATED, di?.hint))
        // rIndex numbers related and extra contents together, starting at 0. The thumbnail comes
        // from the first valid avatar or image, with no image when none is found.
        allContents.forEachIndexed { rIndex, related ->
            val image = ImageChooser.pickFirstValidImage(related.avatar, related.images)
            val images = if (image == null) emptyList()
            else listOf(imageUrlBuilder.buildUrl(image.url, image.width, ImageChooser.getThumbnailSize(screenSizes, activityManager.isLowRamDevice), 4, 3))
            val time = related.getTime(context, now)
            // Only the first article is marked active.
            val active = rIndex == 0
            list.add(insertIndex++, ArticleItem(related, images, time, titleSize, descriptionSize, rIndex,
                    related.source, setting.commentSetting.getHotComment(related.commentCount), false, di?.border, active))
        }
        if (withAds) {
            // Existing native ads are read from the input items, keyed by the position they were
            // created with, because the working list has already had them removed.
            val existingAds = items.filterIsInstance<NativeAdItem>()
                    .associateBy { it.position }
            insertPrAds(list, di, setting, content, existingAds)
        }
        return list
    }

    /**
     * Appends recommended articles after the current last content-like or article item, without
     * removing anything. Contents already shown, already related or hidden are dropped, and the
     * method returns null if none remain.
     */
    fun appendRelatedRecommend(items: List<ListItem>,
                               di: ThemeConfig2?, setting: Setting,
                               content: Content, relatedContents: RelatedContents,
                               relatedRecommend: List<Content>,
                               hideContents: Set<String>
    ): List<ListItem>? {
        // Unlike buildRelatedItems, contents already present as extra ArticleItems are not
        // filtered out here.
        val recommendContents = relatedRecommend.filter {
            content != it && !relatedContents.contents.contains(it)
                    && !hideContents.contains(it.contentId)
        }
        if (recommendContents.isEmpty()) return null
        val time = timeProvider.get()
        val screenSizes = screenSizeProvider.get()
        val list = items.toMutableList()
        // Existing articles are counted so that new ones continue the numbering: with 3 articles
        // already present, the first recommendation gets 3.
        var articleCount = 0
        var insertIndex = 0
        for (i in list.indices) {
            val item = list[i]
            if (item is ContentItem || item is TextItem || item is ImageItem
                    || item is VideoItem || item is AdsBannerItem || item is CommentListItem || item is com.welrerel.feature.zonevideotab.item.VideoItem
                    || item is ArticleItem) {
                insertIndex = i + 1
                if (item is ArticleItem) articleCount++
            }
        }
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val maxTextWidth = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        val titleSize = setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL, isPhone, maxTextWidth)
        val descriptionSize = setting.titleSizeLayoutSetting.getDescriptionSize(LayoutConfig.SMALL, isPhone, maxTextWidth)

        recommendContents.forEachIndexed { rIndex, related ->
            val picked = ImageChooser.pickFirstValidImage(related.avatar, related.images)
            val images = if (picked == null) emptyList()
            else listOf(imageUrlBuilder.buildUrl(picked.url, picked.width, ImageChooser.getThumbnailSize(screenSizes, activityManager.isLowRamDevice), 4, 3))
            val postedTime = related.getTime(context, time)
            // None of the appended articles is marked active.
            val born = rIndex + articleCount
            val active = false
            list.add(insertIndex++, ArticleItem(related, images, postedTime, titleSize, descriptionSize, born,
                    related.source, setting.commentSetting.getHotComment(related.commentCount), false, di?.border, active))
        }
        return list
    }

    /**
     * Places native ads among the ArticleItems by article count. An ad whose index is 0 goes
     * before the first article, and an index of n goes after the n-th article. An index beyond the
     * article count is not placed directly. If no ad targets exactly the slot after the last
     * article, the eligible ad with the smallest such overflowing index is placed there instead.
     * Returns whether anything was inserted.
     */
    private fun insertPrAds(list: MutableList<ListItem>,
                            di: ThemeConfig2?, setting: Setting,
                            content: Content, existingAds: Map<Int, NativeAdItem>): Boolean {
        // A missing or empty config list means no native ads.
        val ads = setting.prContentRelatedSetting.ads ?: return false
        if (ads.isEmpty()) return false
        // articleCount is fixed before any insertion; inserted NativeAdItems are not articles, so
        // later scans still find the same article positions.
        val count = list.size
        var articleCount = 0
        var index = -1
        for (i in 0 until count) {
            val item = list[i]
            if (item is ArticleItem) {
                ++articleCount
                if (index == -1) index = i
            }
        }
        if (index < 0) return false
        val before = list.size
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val maxTextWidth = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        val titleSmallSize = setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL, isPhone, maxTextWidth)
        val titleLargeSize = setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.LARGE, isPhone, maxTextWidth)
        // Smallest eligible index that is greater than articleCount; it stays Int.MAX_VALUE when
        // there is none, and then the fallback places nothing.
        var minIndex = Int.MAX_VALUE
        var inserted = false
        // Example with 4 articles and eligible indexes 0, 2, 6 and 9: index 0 goes before article
        // 1, index 2 goes after article 2, and since no index equals 4, the fallback puts index 6
        // after article 4 while index 9 is dropped.
        ads.forEach { promotionAdsContent ->
            val adUnitId =
                    if (promotionAdsContent.ads != null)
                        // A per-zone id that matches the content's categoryZone takes priority;
                        // otherwise the default id is used. Ads with no usable id are skipped.
                        promotionAdsContent.ads.find { it.zoneId == content.categoryZone }?.id
                                ?: promotionAdsContent.defaultId
                    else promotionAdsContent.defaultId
            // A negative index never places an ad, in either pass.
            if (adUnitId != null && adUnitId.isNotEmpty()
                    && promotionAdsContent.index >= 0) {
                val itemId = "ContentScreen_AdsNativeContentItem_$adUnitId"

                val count = dataCache.getAdCount(itemId)
                // The shown count is keyed by the resolved ad unit id, so zones that share an id
                // share the limit.
                if (promotionAdsContent.showingCounter == null
                        || promotionAdsContent.showingCounter!! > count) {
                    // an ads placed right after the last article
                    if (promotionAdsContent.index == articleCount) {
                        // Recorded before the scan; the scan below then places this ad after the
                        // last article, and the fallback pass is skipped.
                        inserted = true
                    } else if (promotionAdsContent.index > articleCount) {
                        // Ads past the end are only recorded here; the scan below finds no
                        // matching article for them.
                        minIndex = min(minIndex, promotionAdsContent.index)
                    }
                    val itemCount = list.size
                    var articleIndex = 0
                    for (i in 0 until itemCount) {
                        // Checked before item i is counted, so this only fires for index 0 and
                        // inserts at position i, just before the first article.
                        if (promotionAdsContent.index == articleIndex && list[i] is ArticleItem) {
                            val nativeAdItem = existingAds[promotionAdsContent.index]
                            if (nativeAdItem != null) {
                                nativeAdItem.setAdData(di?.primary)
                                list.add(i, nativeAdItem)
                            } else {
                                list.add(i, createPrAdItem(di, setting, content, promotionAdsContent, adUnitId, itemId, titleSmallSize, titleLargeSize))
                            }
                            break
                        }
                        // Reads list[i] after the possible insertion check, and stops right after
                        // inserting, so the shifted positions are never walked.
                        val item = list[i]
                        if (item is ArticleItem) ++articleIndex
                        // Inserting at i + 1 puts the ad right after the article that brought the
                        // count up to the target.
                        if (item is ArticleItem && promotionAdsContent.index == articleIndex) {
                            val nativeAdItem = existingAds[promotionAdsContent.index]
                            if (nativeAdItem != null) {
                                nativeAdItem.setAdData(di?.primary)
                                list.add(i + 1, nativeAdItem)
                            } else {
                                list.add(i + 1, createPrAdItem(di, setting, content, promotionAdsContent, adUnitId, itemId, titleSmallSize, titleLargeSize))
                            }
                            break
                        }
                    }
                }
            }
        }
        // Runs only when no ad targeted the slot right after the last article.
        if (!inserted) {
            for (promotionAdsContent in ads) {
                val adUnitId =
                        if (promotionAdsContent.ads != null)
                            promotionAdsContent.ads.find { it.zoneId == content.categoryZone }?.id
                                    ?: promotionAdsContent.defaultId
                        else promotionAdsContent.defaultId
                if (adUnitId != null && adUnitId.isNotEmpty()
                        && promotionAdsContent.index >= 0) {
                    val itemId = "ContentScreen_AdsNativeContentItem_$adUnitId"

                    val count = dataCache.getAdCount(itemId)
                    // Only the ad whose index equals minIndex qualifies; if several share it, the
                    // first in config order wins, because of the outer break.
                    if ((promotionAdsContent.showingCounter == null
                                    || promotionAdsContent.showingCounter!! > count)
                            && promotionAdsContent.index == minIndex) {
                        val itemCount = list.size
                        var articleIndex = 0
                        for (i in 0 until itemCount) {
                            val item = list[i]
                            if (item is ArticleItem) ++articleIndex
                            // First becomes true at the last article, so the ad lands right after
                            // it.
                            if (articleCount == articleIndex) {
                                val nativeAdItem = existingAds[promotionAdsContent.index]
                                if (nativeAdItem != null) {
                                    nativeAdItem.setAdData(di?.primary)
                                    list.add(i + 1, nativeAdItem)
                                } else {
                                    list.add(i + 1, createPrAdItem(di, setting, content, promotionAdsContent, adUnitId, itemId, titleSmallSize, titleLargeSize))
                                }
                                break
                            }
                        }
                        // Stops after the first qualifying config even if it found no slot, so at
                        // most one fallback ad is placed.
                        break
                    }
                }
            }
        }
        return list.size > before
    }

    /**
     * Creates a native ad item from the promotion config and report messages in the Setting, then
     * passes it to adsFactory.loadNativeAd before returning it.
     */
    private fun createPrAdItem(di: ThemeConfig2?, setting: Setting, content: Content,
                               promotionAdsContent: PrRelatedsContent, adUnitId: String,
                               itemId: String, titleSmallSize: Float, titleLargeSize: Float): NativeAdItem {
        val nativeAdItem = NativeAdItem(adUnitId, promotionAdsContent.index,
                promotionAdsContent.sponsored, promotionAdsContent.openType, promotionAdsContent.allowReport,
                titleSmallSize, titleLargeSize,
                content.contentId, itemId, setting.prContentRelatedSetting.reportMessage,
                setting.prContentRelatedSetting.reportDialogMessage, false, false, di?.primary)
        adsFactory.loadNativeAd(adUnitId, content, nativeAdItem)
        return nativeAdItem
    }

    /**
     * Delegates the comment section to CommentItemBuilder, with the comment box shown unless the
     * content hides it under the comment setting. It may then add a strip of popular comments
     * right after the article body, and comment ads placed by CommentListBuilder2.
     */
    fun buildCommentItems(items: List<ListItem>,
                          di: ThemeConfig2?, setting: Setting?, content: Content,
                          comments: List<Comment>, userComments: List<Comment>, me: User?,
                          defaultPlaceHolders: CyclicStringPicker?,
                          highlight: Boolean, withAds: Boolean): List<ListItem> {
        // The result is copied into a mutable list so that the strip and ads can be inserted.
        val list = CommentItemBuilder.buildCommentItems(context, timeProvider.get(),
                screenSizeProvider.get(), items, di, setting, comments, userComments, me, defaultPlaceHolders,
                !content.isHideCommentBox(setting?.commentSetting), CommentScreen.SubType.ARTICLE).toMutableList()
        if (highlight) {
            // The strip is added only once: it is skipped if the input list already had one.
            if (items.none { it is CommentListItem }) {
                // One past the last content-like item of the built list, or 0 when there is none.
                var size = 0
                val itemSize = list.size
                for (i in 0 until itemSize) {
                    val item = list[i]
                    if (item is ContentItem || item is TextItem || item is ImageItem || item is VideoItem) {
                        size = i + 1
                    }
                }
                // No strip is added when no comment has the POPULAR type.
                val emojiComments = comments.filter { it.type == Comment.Type.POPULAR }
                if (emojiComments.isNotEmpty()) {
                    // The flag marks the viewer's own comments. With me null, only comments whose
                    // userId is null match.
                    val commentItems = emojiComments.map { CommentItem(it, it.userId == me?.userId, di?.tint, di?.highlight) }
                    list.add(size, CommentListItem(commentItems, di?.tint))
                }
            }
        }
        // No comment ads when there are no comments. Previous CommentAdsItems are reused by their
        // config index.
        if (withAds && setting != null && comments.isNotEmpty()) {
            val existingAds = items.filterIsInstance<CommentAdsItem>()
                    .associateBy { it.ads.index }
            insertCommentAds(list, di, setting, content, existingAds)
        }
        return list
    }

    /**
     * Returns false when the Setting has no articleBottom config. Otherwise placement, counts and
     * reuse are left to CommentListBuilder2, and this lambda only makes and loads a new item for
     * each config the helper asks for.
     */
    private fun insertCommentAds(items: MutableList<ListItem>,
                                 di: ThemeConfig2?, setting: Setting, content: Content,
                                 existingAds: Map<Int, CommentAdsItem>): Boolean {
        val adsContents = setting.adsCommentSetting.articleBottom ?: return false
        // The prefix given here matches the item id built in the lambda below, followed by the ad
        // id.
        return CommentListBuilder2.insertCommentAds(dataCache, items,
                "ContentScreen_AdsCommentItem",
                existingAds, adsContents) {
            val commentAdsItem = CommentAdsItem(it, content.contentId,
                    "ContentScreen_AdsCommentItem_${it.id}",
                    setting.adsCommentSetting.reportMessage,
                    setting.adsCommentSetting.reportDialogMessage,
                    di?.tertiary)
            adsFactory.loadCommentAd(it.id, content, commentAdsItem)
            commentAdsItem
        }
    }

    /**
     * Thin wrapper that supplies current time, screen size and the comment-box flag to
     * CommentListBuilder2.buildPopularComments.
     */
    fun buildUserCommentItems(items: List<ListItem>,
                              di: ThemeConfig2?, setting: Setting?, content: Content, userComments: List<Comment>,
                              deletedComments: Set<String>, me: User?,
                              defaultPlaceHolders: CyclicStringPicker?): List<ListItem>? {
        return CommentListBuilder2.buildPopularComments(context, timeProvider.get(), screenSizeProvider.get(),
                items, di, setting, userComments, deletedComments, me, defaultPlaceHolders,
                !content.isHideCommentBox(setting?.commentSetting))
    }

    /**
     * Same wrapper pattern for replies; items may be null.
     */
    fun buildReplyItems(items: List<ListItem>?,
                        di: ThemeConfig2?, setting: Setting?, content: Content, comment: Comment, replyId: String?, me: User?,
                        defaultPlaceHolders: CyclicStringPicker?): List<ListItem>? {
        return CommentItemBuilder.buildReplyItems(context, timeProvider.get(), screenSizeProvider.get(), items,
                di, setting, comment, replyId, me, defaultPlaceHolders,
                !content.isHideCommentBox(setting?.commentSetting))
    }

    /**
     * Same wrapper pattern for comment notifications. commentNotification and notification are
     * passed through unchanged.
     */
    fun buildNotificationItems(items: List<ListItem>?,
                               di: ThemeConfig2?, setting: Setting?, content: Content,
                               commentId: String?, me: User?, commentNotification: CommentNotification, notification: CommentNotification?): List<ListItem>? {
        return CommentItemBuilder.buildNotificationItems(items, context, timeProvider.get(), screenSizeProvider.get(),
                di, setting, !content.isHideCommentBox(setting?.commentSetting), commentId, commentNotification, notification, me)
    }

    /**
     * Expands the item for commentId, and optionally replyId, using the ARTICLE comment subtype.
     */
    fun buildCommentHighlight(items: List<ListItem>,
                              di: ThemeConfig2?, setting: Setting?, content: Content,
                              commentId: String, replyId: String?): List<ListItem>? {
        return CommentListBuilder2.expandCommentItems(items, di, commentId, replyId, CommentScreen.SubType.ARTICLE,
                !content.isHideCommentBox(setting?.commentSetting))
    }

    /**
     * Selects a comment through CommentListBuilder2 using the current time.
     */
    fun updateComment(items: List<ListItem>,
                      di: ThemeConfig2?, commentId: String, me: User?): List<ListItem>? {
        return CommentListBuilder2.selectComment(context, timeProvider.get(), items, di, commentId, me)
    }

    /**
     * Removes one related article by contentId. When the related group (section header, articles
     * and native ads together) has more than 2 entries, only that article goes. Otherwise the
     * whole group is removed, so a section with a single article disappears entirely. Returns null
     * when no such article exists or nothing was removed.
     */
    fun removeRelatedContent(items: List<ListItem>, contentId: String): List<ListItem>? {
        val list = items.toMutableList()
        val matched = items.firstOrNull { it is ArticleItem && it.content.contentId == contentId }
        if (matched != null) {
            val relatedCount = list.count { (it is SectionItem && it.type == SectionItem.ContentType.RELATED) || it is ArticleItem || it is NativeAdItem }
            // With a section, one article and one native ad the count is 3, so only the article is
            // removed and the section and ad remain.
            if (relatedCount > 2) {
                list.remove(matched)
            } else {
                list.removeAll {
                    (it is SectionItem && it.type == SectionItem.ContentType.RELATED) || it is ArticleItem || it is NativeAdItem
                }
            }
            return if (items.size == list.size) null else list
        }
        return null
    }

    /**
     * Shows a single suggested video, the first content, under its own SUGGEST section after the
     * last content-like item. Any previous suggestion is removed first. Returns null when there
     * are no contents.
     */
    fun appendSuggestVideos(items: List<ListItem>,
                            di: ThemeConfig2?, layoutConfig: LayoutConfig,
                            titleSizeLayoutSetting: TitleSizeLayoutSetting, suggestVideoContents: SuggestVideoContents): List<ListItem>? {
        val content = suggestVideoContents.contents.firstOrNull() ?: return null
        // This is the other VideoItem type from zonevideotab, distinct from the body VideoItem,
        // which stays.
        val list = items.filter { (it !is SectionItem || it.type != SectionItem.ContentType.SUGGEST) && it !is com.welrerel.feature.zonevideotab.item.VideoItem }.toMutableList()
        val itemCount = list.size
        // Ends at 0 when no content-like item exists, so the suggestion then goes first.
        var index = 0
        for (i in 0 until itemCount) {
            val item = list[i]
            if (item is ContentItem || item is TextItem || item is ImageItem
                    || item is VideoItem || item is AdsBannerItem || item is CommentListItem) {
                index = i + 1
            }
        }
        val insertIndex = index
        // The section and video are inserted one after the other, so the video always follows its
        // header.
        list.add(insertIndex, SectionItem(suggestVideoContents.title, SectionItem.ContentType.SUGGEST, di?.hint))
        // The cover URL is built only when the content has an avatar; otherwise null is passed.
        // The title size comes from the given layoutConfig, not SMALL.
        list.add(insertIndex + 1, com.welrerel.feature.zonevideotab.item.VideoItem(content,
                if (content.avatar == null) null else imageUrlBuilder.buildUrl(content.avatar.url, content.avatar.width, ImageChooser.getCoverSize(screenSizeProvider.get(), activityManager.isLowRamDevice), null, null),
                content.getTime(context, timeProvider.get()),
                titleSizeLayoutSetting.getTitleSize(layoutConfig, context.resources.getBoolean(R.bool.isPhone), minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)),
                false, 0, false, false, di?.shadow))
        return list
    }

    /**
     * Makes sure there is exactly one ActionItem and that it is last; its flag is true only when
     * no other items exist.
     */
    fun appendFooter(items: List<ListItem>?, di: ThemeConfig2?): List<ListItem> {
        val list = (items ?: emptyList()).filter { it !is ActionItem }
        return list + ActionItem(list.isEmpty(), di?.header)
    }

    /**
     * Returns null when there was no ActionItem to remove.
     */
    fun removeFooter(items: List<ListItem>): List<ListItem>? {
        val list = items.filter { it !is ActionItem }
        return if (items.size == list.size) null else list
    }

    /**
     * Same pattern as appendFooter but for ProgressItem, using the tag style.
     */
    fun appendSecondaryFooter(items: List<ListItem>?, di: ThemeConfig2?): List<ListItem> {
        val list = (items ?: emptyList()).filter { it !is ProgressItem }
        return list + ProgressItem(list.isEmpty(), di?.tag)
    }

    /**
     * Returns null when no ProgressItem was present.
     */
    fun removeSecondaryFooter(items: List<ListItem>): List<ListItem>? {
        val list = items.filter { it !is ProgressItem }
        return if (items.size == list.size) null else list
    }

    /**
     * Updates the sticky and autoplay state of every ContentItem; returns null when the list has
     * none.
     */
    fun refreshContentItems(items: List<ListItem>, sticky: Boolean, enableAutoPlay: Boolean): List<ListItem>? {
        var found = false
        val list = items.map {
            if (it is ContentItem) {
                found = true
                it.withSticky(sticky, enableAutoPlay)
            } else it
        }
        return if (found) list else null
    }

    /**
     * Keeps the input list when the helper reports no change by returning null.
     */
    fun applyUser(items: List<ListItem>, me: User?): List<ListItem> {
        return CommentListBuilder2.bindTimeItemsToUser(items, me) ?: items
    }

    /**
     * Recomputes the header and body sizes after a text size change with the same formulas
     * buildContentItems uses. Returns null when the list holds no ContentItem or TextItem.
     */
    fun applyTextSize(items: List<ListItem>,
                      layoutConfig: LayoutConfig,
                      textSizeConfig: TextSizeConfig, textSizeLayoutSetting: TextSizeLayoutSetting): List<ListItem>? {
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val maxTextWidth = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)

        // XLARGE text size plus maxTextWidth, matching the header size at build time.
        val widthTitle = textSizeLayoutSetting.getTextSize(TextSizeConfig.XLARGE, layoutConfig, isPhone, maxTextWidth) + maxTextWidth
        val widthContent = textSizeLayoutSetting.getTextSize(textSizeConfig, layoutConfig, isPhone, maxTextWidth)
        var result = false
        val list = items.map {
            when (it) {
                is ContentItem -> {
                    result = true
                    it.withOffsets(widthTitle, widthContent)
                }
                is TextItem -> {
                    result = true
                    it.withLineSpacing(widthContent)
                }
                else -> it
            }
        }

        return if (result) list else null
    }

    /**
     * Resizes suggested videos to the chosen layout, related articles to the SMALL sizes, and
     * native ads to the SMALL and LARGE title sizes. Returns null when none of those items are
     * present.
     */
    fun applyTitleSize(items: List<ListItem>,
                       layoutConfig: LayoutConfig, titleSizeLayoutSetting: TitleSizeLayoutSetting): List<ListItem>? {
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val maxTextWidth = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        val listTitleSize = titleSizeLayoutSetting.getTitleSize(layoutConfig, isPhone, maxTextWidth)
        val itemTextSmall = titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL, isPhone, maxTextWidth)
        val nativeAdTextLarge = titleSizeLayoutSetting.getTitleSize(LayoutConfig.LARGE, isPhone, maxTextWidth)
        val descriptionTitleSization = titleSizeLayoutSetting.getDescriptionSize(LayoutConfig.SMALL, isPhone, maxTextWidth)
        var result = false
        val list = items.map {
            when (it) {
                is com.welrerel.feature.zonevideotab.item.VideoItem -> {
                    result = true
                    it.withTextSize(listTitleSize)
                }
                is ArticleItem -> {
                    result = true
                    it.withOffsets(itemTextSmall, descriptionTitleSization)
                }
                is NativeAdItem -> {
                    result = true
                    it.setRatio(itemTextSmall, nativeAdTextLarge)
                }
                else -> it
            }
        }
        return if (result) list else null
    }

    /**
     * Delegates like and emoji state changes for one comment to CommentListBuilder2.
     */
    fun applyCommentSelection(items: List<ListItem>, commentId: String, emoji: Boolean): List<ListItem>? {
        return CommentListBuilder2.updateCommentLike(items, commentId, emoji)
    }

    /**
     * Rebinds the placeholder strings through CommentListBuilder2.
     */
    fun applyPlaceHolders(items: List<ListItem>, placeHolders: CyclicStringPicker): List<ListItem>? {
        return CommentListBuilder2.bindTimeItemPlaceholders(items, placeHolders)
    }

    /**
     * Reapplies the theme to every known item type after a theme change, keeping order and count.
     * Comment texts are rebuilt with the current time and viewer, so relative times and ownership
     * marks refresh too. Unknown types pass through unchanged.
     */
    fun bindItems(items: List<ListItem>, di: ThemeConfig2?, me: User?): List<ListItem> {
        val time = timeProvider.get()
        return items.map {
            when (it) {
                is ActionItem -> it.withPresenter(presenter = di?.header)
                is ContentItem -> it.withPresenter(presenter = di?.header, extra = di?.outline)
                is TextItem -> it.withPresenter(presenter = di?.header, style = di?.corner, meta = di?.stroke)
                is ImageItem -> it.withPresenter(presenter = di?.header, style = di?.corner)
                is VideoItem -> it.withPresenter(presenter = di?.header, style = di?.corner)
                is SectionItem -> it.withDecoration(decoration = di?.hint)
                is ArticleItem -> it.withSection(section = di?.border)
                is com.welrerel.feature.zonevideotab.item.VideoItem -> it.withTheme(di?.shadow)
                is CommentMessageItem -> it.withInfo(info = CommentStyles.buildCompactText(di?.highlight, context, it.comment, time, me), extra = di?.highlight)
                is CommentQuoteItem -> it.withMessage(message = CommentStyles.buildCommentText(di?.highlight, context, it.comment, time, me), extra = di?.highlight)
                is CommentReplyItem -> it.withInfo(info = CommentStyles.buildCompactText(di?.highlight, context, it.comment, time, me), extra = di?.highlight)
                is CommentReplyQuoteItem -> it.withMessage(message = CommentStyles.buildCommentText(di?.highlight, context, it.comment, time, me), extra = di?.highlight)
                is CommentSortItem -> it.withSortOption(sortOption = di?.hint)
                is CommentCountItem -> it.withCountInfo(countInfo = di?.colors)
                is CommentSubTypeItem -> it.withFilter(filter = di?.icon)
                is ProgressItem -> it.withStyle(style = di?.tag)
                is CommentUserItem -> it.withUserStatus(userStatus = di?.underline)
                is CommentHeaderItem -> it.withInfo(info = di?.colors)
                is CommentListItem -> it.copyWith(it.comments.map {
                    // The inner it is each CommentItem of the strip, not the CommentListItem.
                    it.withUserAndActions(di?.tint, di?.highlight)
                }, di?.tint)
                is AdsBannerItem -> it.withPresenter(di?.header)
                is NativeAdItem -> it.setAdData(di?.primary)
                is CommentAdsItem -> it.setReportInfo(reportInfo = di?.tertiary)
                else -> it
            }
        }
    }
}
