/*
 * Builds and edits the list of recycler items for an offline content screen. It turns a
 * ContentBundle's header and bodies into header, text, image and video items, then adds ad
 * banners, a suggested video, related articles, native PR ads and comments around them. Each
 * insert method first drops the items it owns and then places fresh ones, so calling it again
 * replaces earlier results instead of adding copies. The update and rebind methods map an existing
 * list to a new list, and most return null when none of the item kinds they target is present.
 * Text sizes come from the isPhone flag and a minimum width divided by the scaleFactor resource.
 */
package com.welrerel.feature.offline.content

import android.app.ActivityManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spanned
import com.welrerel.R
import com.welrerel.app.HtmlTagHandler
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.CommentStyles.buildCommentText
import com.welrerel.app.util.ImageChooser
import com.welrerel.data.AdsFactory
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.comment.item.CommentQuoteItem
import com.welrerel.feature.comment.item.CommentSortItem
import com.welrerel.feature.content.item.ActionItem
import com.welrerel.feature.content.item.AdsBannerItem
import com.welrerel.feature.content.item.ArticleItem
import com.welrerel.feature.content.item.ContentItemBase
import com.welrerel.feature.content.item.SectionItem
import com.welrerel.feature.content.item.TextItem
import com.welrerel.feature.content.item.TitleItem
import com.welrerel.feature.content.item.VideoItem
import com.welrerel.feature.offline.content.items.ContentItem
import com.welrerel.feature.offline.content.items.OfflineVideoItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.repository.model.AdsContentBody
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.ContentBody
import com.welrerel.repository.model.ContentBundle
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
import java.io.File
import kotlin.math.min

/**
 * The providers are read on every call, so time, screen size and minimum width reflect the moment
 * each method runs.
 */
class ContentItemBuilder(
    private val context: Context,
    private val timeProvider: ValueProvider<Long>,
    private val screenSizeProvider: ValueProvider<IntArray>,
    private val minWidthProvider: ValueProvider<Float>,
    private val imageUrlBuilder: ImageUrlBuilder,
    private val activityManager: ActivityManager,
    private val adsFactory: AdsFactory
) {

    /**
     * A single tag handler instance is shared by every toSpanned conversion this builder makes.
     */
    private val htmlTagHandler = HtmlTagHandler()

    /**
     * Produces the header item, then one item per body in body order, then ad banners if ads are
     * on. Each body decides its own block flags by looking at its direct neighbours in the body
     * list.
     */
    fun buildContentItems(
        themeConfig: ThemeConfig2?,
        layoutConfig: LayoutConfig,
        textSizeConfig: TextSizeConfig,
        textSizeLayoutSetting: TextSizeLayoutSetting,
        setting: Setting?,
        contentBundle: ContentBundle,
        zoneId: String,
        isAdEnable: Boolean
    ): List<ListItem> {
        // The capacity is one header plus one item per body; inserted ads may grow the list past
        // this.
        val items = ArrayList<ListItem>(1 + contentBundle.bodies.size)
        val screenSize = screenSizeProvider.get()

        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        // Float divided by Int is a float division, so a minimum width of 600 with a scaleFactor
        // of 2 gives 300f.
        val minWidth = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        val textSize = textSizeLayoutSetting.getTextSize(textSizeConfig, layoutConfig, isPhone, minWidth)
        // Line spacing for text items is set equal to the body text size.
        val textLineSpacing = textSize
        val content = contentBundle.content

        val time = content.getTime(context, timeProvider.get())
        // The header offset always uses the XLARGE size, whatever size the user picked. For
        // example, a minWidth of 360 and an XLARGE size of 20 give 380.
        val offsetTextSize = minWidth + textSizeLayoutSetting.getTextSize(TextSizeConfig.XLARGE, layoutConfig, isPhone, minWidth)
        val contentPresenter = themeConfig?.header
        val presenter = themeConfig?.corner
        val stroke = themeConfig?.stroke

        // The header item always takes index 0, and the ad placement in insertAdItems starts
        // counting from it.
        items += ContentItem(content, time, offsetTextSize, textSize, contentPresenter)

        // Only ContentImage bodies advance this counter, so the first image gets 0 and the second
        // gets 1; ContentVideo bodies leave it unchanged.
        var videoIndex = 0
        val bodies = contentBundle.bodies
        bodies.forEachIndexed { index, body ->
            when (body) {
                is ContentText -> {
                    // A subtype containing "body-block" marks a grouped block. Each edge flag is
                    // true when the neighbour is missing or is not in the same block. Example:
                    // bodies [text x, image x] give the text separateStart=true and
                    // separateEnd=false.
                    if (!body.subtype.isNullOrEmpty() && body.subtype.contains("body-block")) {
                        val separateStart = isSeparateFrom(bodies.getOrNull(index - 1), body.blockId)
                        val separateEnd = isSeparateFrom(bodies.getOrNull(index + 1), body.blockId)
                        items += TextItem(body.blockId, true, false, separateStart, separateEnd, body.content.toSpanned(), textLineSpacing, contentPresenter, presenter, stroke)
                    } else if (!body.subtype.isNullOrEmpty() && body.subtype.contains("media-caption")
                               && bodies.isPrecededByMedia(index)) {
                        items += TextItem(body.blockId, false, true, false, false, body.content.toSpanned(), textLineSpacing, contentPresenter, presenter, stroke)
                    } else {
                        // Plain text carries no block id, and all of its block and caption flags
                        // are false.
                        items += TextItem(null, false, false, false, false, body.content.toSpanned(), textLineSpacing, contentPresenter, presenter, stroke)
                    }
                }

                is ContentImage -> {

                    // The local file is looked up under filesDir in a folder named after zoneId,
                    // using the last path segment of the image URI.
                    val file = File(context.filesDir, zoneId + "/" + Uri.parse(body.content).lastPathSegment)

                    // The remote URL is sized for a cover from the current screen size and the
                    // low-RAM flag, and the item receives it together with the local file.
                    val url = imageUrlBuilder.buildUrl(body.content, body.width, ImageChooser.getCoverSize(screenSize, activityManager.isLowRamDevice), null, null)
                    // Both dimensions must be positive to be used; a zero or negative value on
                    // either side selects the fallback branch.
                    if (body.width > 0 && body.height > 0) {
                        if (!body.subtype.isNullOrEmpty() && body.subtype.contains("body-block") ) {
                            val separateStart = isSeparateFrom(bodies.getOrNull(index - 1), body.blockId)
                            val separateEnd = isSeparateFrom(bodies.getOrNull(index + 1), body.blockId)
                            items += OfflineVideoItem(body.blockId, true, false, separateStart, separateEnd, file, url, body.width, body.height, videoIndex, contentPresenter, presenter)
                        } else {
                            items += OfflineVideoItem(null, false, false, false, false, file, url, body.width, body.height, videoIndex, contentPresenter, presenter)
                        }
                    } else {
                        // Unknown dimensions fall back to a 4:3 ratio
                        if (!body.subtype.isNullOrEmpty() && body.subtype.contains("body-block") ) {
                            val separateStart = isSeparateFrom(bodies.getOrNull(index - 1), body.blockId)
                            val separateEnd = isSeparateFrom(bodies.getOrNull(index + 1), body.blockId)
                            items += OfflineVideoItem(body.blockId, true, false, separateStart, separateEnd, file, url, 4, 3, videoIndex, contentPresenter, presenter)
                        } else {
                            items += OfflineVideoItem(null, false, false, false, false, file, url, 4, 3, videoIndex, contentPresenter, presenter)
                        }
                    }
                    videoIndex++
                }

                is ContentVideo -> {
                    if (!body.subtype.isNullOrEmpty() && body.subtype.contains("body-block") ) {
                        val separateStart = isSeparateFrom(bodies.getOrNull(index - 1), body.blockId)
                        val separateEnd = isSeparateFrom(bodies.getOrNull(index + 1), body.blockId)
                        items += VideoItem(body.blockId, true, false, separateStart, separateEnd, body, contentPresenter, presenter)
                    } else {
                        items += VideoItem(null, false, false, false, false, body, contentPresenter, presenter)
                    }
                }
            }
        }

        // Ad banners need both the enable flag and a non-null setting.
        if (isAdEnable && setting != null) {
            insertAdItems(items, themeConfig, setting, content)
        }

        return items
    }

    /**
     * From API level N the legacy mode flag is passed; older levels use the overload without
     * flags. Both pass no image getter and the shared tag handler.
     */
    private fun String.toSpanned(): Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY, null, htmlTagHandler)
    } else {
        Html.fromHtml(this, null, htmlTagHandler)
    }

    /**
     * A missing neighbour, at the start or end of the body list, counts as separate.
     */
    private fun isSeparateFrom(str: ContentBody?, blockId: String?): Boolean {
        return str == null || str.isSeparateBlock(blockId)
    }

    // Counts the items after startIndex that belong to the same block (or are hot) and must not be split by an ad
    private fun List<ListItem>.countMergeableItems(startIndex: Int): Int {
        var count = 0
        // Example: with startIndex 5, where items 5 and 6 qualify and item 7 does not, the loop
        // returns 2 and the caller shifts the ad to 7. The loop never reaches the last list item.
        for (i in startIndex until size - 1) {
            val current = get(i)
            val previous = get(i - 1)
            // An item qualifies when it is a top item whose title equals the previous item's
            // title, or when it is hot.
            val canMerge = (current is ContentItemBase && current.isTop && previous is ContentItemBase) &&
                    current.title == previous.title
            if (!canMerge && !(current is ContentItemBase && current.isHot)) break
            count++
        }
        return count
    }

    /**
     * Index 0 has no previous body, so getOrNull returns null and the result is false.
     */
    private fun List<ContentBody>.isPrecededByMedia(index: Int): Boolean {
        val prev = getOrNull(index - 1)
        return prev is ContentImage || prev is ContentVideo
    }

    /**
     * Returns false only when this body is a text, image or video body-block with an equal
     * blockId. Two null blockIds also count as equal.
     */
    private fun ContentBody.isSeparateBlock(blockId: String?): Boolean {
        return !((this is ContentText && !subtype.isNullOrEmpty() && subtype.contains("body-block")
                && this.blockId==blockId) ||
                (this is ContentImage && !subtype.isNullOrEmpty() && subtype.contains("body-block")
                        && this.blockId == blockId)||
                (this is ContentVideo && !subtype.isNullOrEmpty() && subtype.contains("body-block")
                        && this.blockId == blockId))
    }

    /**
     * True when the ad slot falls on a TextItem that directly follows an OfflineVideoItem. The
     * caller then moves the ad one step later so the image and the text under it stay together.
     */
    private fun List<ListItem>.isAdBeforeTextBlock(index: Int): Boolean {
        return index < size && get(index) is TextItem && index > 0
                && get(index - 1) is OfflineVideoItem

    }

    /**
     * Replaces every CommentQuoteItem whose comment id matches with a copy that has the new like
     * state. Returns null when nothing matched, so the caller can keep its list.
     */
    fun updateCommentLike(
        items: List<ListItem>,
        commentId: String,
        isLiked: Boolean
    ): List<ListItem>? {
        var isUpdated = false
        val updated = items.map { item ->
            if (item is CommentQuoteItem && item.comment.commentId == commentId) {
                isUpdated = true
                item.copyWith(comment = item.comment.withLike(isLiked))
            } else {
                item
            }
        }
        return if (isUpdated) updated else null
    }

    fun appendEndItem(
        items: List<ListItem>?,
        themeConfig: ThemeConfig2?
    ): List<ListItem> {
        // Any earlier ActionItem is removed, so the list ends with exactly one. A null input acts
        // as an empty list.
        val filteredItems = items?.filterNot { it is ActionItem } ?: emptyList()
        // The flag is true when no other items exist, for example when the list was null.
        return filteredItems + ActionItem(filteredItems.isEmpty(), themeConfig?.header)
    }

    /**
     * Recomputes the header offset and the text line spacing with the same formulas as
     * buildContentItems. Returns null when the list has no ContentItem or TextItem, even if sizes
     * are unchanged.
     */
    fun updateTextSizes(
        items: List<ListItem>,
        layoutConfig: LayoutConfig,
        textSizeConfig: TextSizeConfig,
        textSizeLayoutSetting: TextSizeLayoutSetting
    ): List<ListItem>? {
        var isUpdated = false
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val minWidth = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        val offsetTextSize = minWidth + textSizeLayoutSetting.getTextSize(TextSizeConfig.XLARGE, layoutConfig, isPhone, minWidth)
        val textSize = textSizeLayoutSetting.getTextSize(textSizeConfig, layoutConfig, isPhone, minWidth)
        val textLineSpacing = textSize

        val updated = items.map { item ->
            when (item) {
                is ContentItem -> {
                    isUpdated = true
                    item.withOffset(offsetTextSize, textSize)
                }
                is TextItem -> {
                    isUpdated = true
                    item.withLineSpacing(textLineSpacing)
                }
                else -> item
            }
        }
        return if (isUpdated) updated else null
    }

    /**
     * Suggested video items get the title size for the given layout. Article items always get the
     * SMALL title and description sizes, whatever the layoutConfig. Returns null when neither kind
     * is present.
     */
    fun updateTitleSizes(
        items: List<ListItem>,
        layoutConfig: LayoutConfig,
        titleSizeLayoutSetting: TitleSizeLayoutSetting
    ): List<ListItem>? {
        var isUpdated = false

        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val minWidth = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        val textSize = titleSizeLayoutSetting.getTitleSize(layoutConfig, isPhone, minWidth)
        val dynamicTextSize = titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL, isPhone, minWidth)
        val dynamicDescriptionTextSize = titleSizeLayoutSetting.getDescriptionSize(LayoutConfig.SMALL, isPhone, minWidth)

        val updated = items.map { item ->
            when (item) {
                is com.welrerel.feature.zonevideotab.item.VideoItem -> {
                    isUpdated = true
                    item.withTextSize(textSize)
                }
                is ArticleItem -> {
                    isUpdated = true
                    item.withOffsets(dynamicTextSize, dynamicDescriptionTextSize)
                }
                else -> item
            }
        }
        return if (isUpdated) updated else null
    }

    fun insertSuggestVideos(
        items: List<ListItem>?,
        themeConfig: ThemeConfig2?,
        layoutConfig: LayoutConfig,
        titleSizeLayoutSetting: TitleSizeLayoutSetting,
        suggestVideoContents: SuggestVideoContents
    ): List<ListItem>? {
        // Only the first suggested content is used; an empty list returns null before anything is
        // changed.
        val suggestVideo = suggestVideoContents.contents.firstOrNull() ?: return null

        // Removes any earlier SUGGEST section and every zone video item, so a repeat call leaves
        // one section and one video.
        val mutableItems = (items?.filterNot {
            (it is SectionItem && it.type == SectionItem.ContentType.SUGGEST)
                    || (it is com.welrerel.feature.zonevideotab.item.VideoItem)
        } ?: emptyList()).toMutableList()

        var index = 0
        // The target is one past the last body or ad banner item. With none present it stays 0,
        // and the section goes to the top.
        for (i in mutableItems.indices) {
            val item = mutableItems[i]
            if (item is ContentItem || item is TextItem || item is OfflineVideoItem
                || item is VideoItem
                || item is AdsBannerItem) {
                index = i + 1
            }
        }

        // The section header and its video are inserted back to back, because index is advanced
        // after each add.
        mutableItems.add(index++, SectionItem(suggestVideoContents.title, SectionItem.ContentType.SUGGEST, themeConfig?.hint))

        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val minWidth = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        val textSize = titleSizeLayoutSetting.getTitleSize(layoutConfig, isPhone, minWidth)

        mutableItems.add(index++, com.welrerel.feature.zonevideotab.item.VideoItem(
                suggestVideo,
                suggestVideo.avatar?.let {
                    // A missing avatar gives a null URL instead of skipping the item.
                    imageUrlBuilder.buildUrl(it.url, it.width, ImageChooser.getCoverSize(screenSizeProvider.get(), activityManager.isLowRamDevice), null, null)
                },
                suggestVideo.getTime(context, timeProvider.get()),
                textSize,
                false,
                0,
                false,
                false,
                themeConfig?.shadow
            ))
        return mutableItems
    }

    /**
     * Inserts a RELATED section and one ArticleItem per related content after the body, banners
     * and suggested video. Returns null, and changes nothing, when there are no related contents.
     */
    fun insertRelatedContents(
        items: List<ListItem>?,
        themeConfig: ThemeConfig2?,
        setting: Setting,
        content: Content,
        relatedContents: RelatedContents,
        isAdEnable: Boolean
    ): List<ListItem>? {
        if (relatedContents.contents.isEmpty()) return null

        // Native ad items are removed along with the articles because their positions are counted
        // in articles; insertPrRelatedItems rebuilds them below.
        val mutableItems = (items?.filterNot {
            (it is SectionItem && it.type == SectionItem.ContentType.RELATED)
                    || it is ArticleItem || it is NativeAdItem
        } ?: emptyList()).toMutableList()

        var index = 0
        for (i in mutableItems.indices) {
            val item = mutableItems[i]
            // Unlike insertSuggestVideos, this also treats the suggested video as an anchor, so
            // related articles come after it.
            if (item is ContentItem || item is TextItem || item is OfflineVideoItem
                || item is VideoItem
                || item is AdsBannerItem || item is com.welrerel.feature.zonevideotab.item.VideoItem) {
                index = i + 1
            }
        }

        val time = timeProvider.get()
        val screenSize = screenSizeProvider.get()
        mutableItems.add(index++, SectionItem(relatedContents.title, SectionItem.ContentType.RELATED, themeConfig?.hint))

        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val minWidth = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        val smallTextSize = setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL, isPhone, minWidth)
        val descriptionSize = setting.titleSizeLayoutSetting.getDescriptionSize(LayoutConfig.SMALL, isPhone, minWidth)

        // Each article gets its position i, and i == 0 marks the first one. Thumbnails are
        // requested with 4 and 3 as the last two arguments.
        for ((i, relatedContent) in relatedContents.contents.withIndex()) {
            val image = ImageChooser.pickFirstValidImage(relatedContent.avatar, relatedContent.images)
            mutableItems.add(index++, ArticleItem(
                relatedContent,
                if (image == null) emptyList() else listOf(imageUrlBuilder.buildUrl(image.url, image.width, ImageChooser.getThumbnailSize(screenSize, activityManager.isLowRamDevice), 4, 3)),
                relatedContent.getTime(context, time),
                smallTextSize,
                descriptionSize,
                i,
                relatedContent.source,
                setting.commentSetting.getHotComment(relatedContent.commentCount),
                false,
                themeConfig?.border,
                i == 0
            ))
        }
        if (isAdEnable) {
            // PR ads are placed against the ArticleItems that were just added.
            insertPrRelatedItems(mutableItems,themeConfig,setting,content)
        }
        return mutableItems
    }

    /**
     * Returns true only when at least one banner was added, which lets refreshAdItems decide
     * whether to return a list.
     */
    private fun insertAdItems(
        items: MutableList<ListItem>,
        themeConfig: ThemeConfig2?,
        setting: Setting,
        content: Content
    ): Boolean {
        val ads = setting.adsContentBodySetting.ads ?: emptyList()
        if (ads.isEmpty()) return false
        var index = -1
        var bottomIndex = -1
        val oldSize = items.size
        // After the scan, index holds the first body item (usually the header at 0) and
        // bottomIndex holds the slot just past the last body item.
        for (itemIndex in items.indices) {
            when (items[itemIndex]) {
                is ContentItem,is  TextItem,is OfflineVideoItem, is VideoItem -> {
                    if (index < 0) {
                        index = itemIndex
                    }
                    bottomIndex = itemIndex + 1
                }
            }
        }

        if (index < 0) return false

        // The last ad's raw distance sets a blank zone before the end of the body, and the default
        // of 5 is not applied here.
        val bottomBlankCount = ads[ads.size - 1].distance
        ads.forEachIndexed { adIndex, ad ->
            if (ad.id.isNotEmpty() && ad.index >= 0) {
                // Ads without an id or with a negative index are skipped. A distance of zero or
                // less becomes 5.
                val distance = if (ad.distance > 0) ad.distance else 5
                if (adIndex < ads.size - 1) {
                    // The slot moves forward cumulatively by distance+1 per ad, through a list
                    // that already holds earlier ads. Example: start 0 and distance 3 give slot 4;
                    // if item 4 is text under an image, insertIndex becomes 5.
                    index += (distance + 1)

                    var insertIndex = if (items.isAdBeforeTextBlock(index)) index + 1 else index
                    insertIndex += items.countMergeableItems(insertIndex)
                    // Example: with bottomIndex 20 and a blank count of 4, an ad lands only at 16
                    // or earlier. Otherwise it is dropped. bottomIndex then grows by one to stay
                    // past the shifted body.
                    if (insertIndex <= bottomIndex - bottomBlankCount) {
                        items.add(insertIndex, createAdItem(themeConfig, content, ad))
                        bottomIndex += 1
                    }
                } else {
                    // The last ad always goes after the article body
                    items.add(bottomIndex, createAdItem(themeConfig, content, ad))
                }
            }
        }
        return items.size > oldSize
    }

    private fun createAdItem(
        themeConfig: ThemeConfig2?,
        content: Content,
        ad: AdsContentBody
    ): AdsBannerItem {
        // The banner gets the content id and an empty string as its third argument, and uses the
        // header presenter from the theme.
        val adsBannerItem = AdsBannerItem(
            ad,
            content.contentId,
            "",
            presenter = themeConfig?.header
        )
        // The ad is bound through the factory as soon as the item is created, using the ad id and
        // the content.
        adsFactory.bindAd(ad.id, content, adsBannerItem)
        return adsBannerItem
    }

    /**
     * Appends a COMMENT section, one quote item per comment, and an optional view-more title at
     * the very end of the list. It does not use an anchor position. Returns null when there are no
     * comments.
     */
    fun insertComments(
        items: List<ListItem>?,
        themeConfig: ThemeConfig2?,
        setting: Setting?,
        content: Content,
        comments: List<Comment>,
        user: User?
    ): List<ListItem>? {
        if (comments.isEmpty()) return null

        val mutableItems = (items?.filterNot {
            (it is SectionItem && it.type == SectionItem.ContentType.COMMENT) || it is CommentQuoteItem || it is TitleItem
        } ?: emptyList()).toMutableList()

        val time = timeProvider.get()
        mutableItems.add(SectionItem(
            title = context.resources.getString(R.string.comment_content_title),
            type = SectionItem.ContentType.COMMENT,
            decoration = themeConfig?.hint
        ))
        for (comment in comments) {
            // The own-comment flag compares the comment's userId with the user's id. The sort type
            // is fixed to LATEST, and the reply box shows unless the content hides it.
            mutableItems.add(CommentQuoteItem(
                comment,
                buildCommentText(themeConfig?.highlight, context, comment, time, user),
                comment.userId == user?.userId,
                CommentSortItem.CommentSortType.LATEST,
                !content.isHideCommentBox(setting?.commentSetting),
                themeConfig?.highlight
            ))
        }
        // Example: 12 comments with maxHotComments of 10 add the view-more title; 10 comments do
        // not.
        if (setting?.commentSetting != null && content.commentCount > setting.commentSetting.maxHotComments) {
            mutableItems.add(TitleItem(
                title = context.resources.getString(R.string.lbViewMoreComments),
                payload = themeConfig?.colors
            ))
        }
        return mutableItems
    }

    /**
     * Places native PR ads between related articles by article count. Returns true only when at
     * least one ad was added.
     */
    private fun insertPrRelatedItems(
        items: MutableList<ListItem>,
        themeConfig: ThemeConfig2?,
        setting: Setting,
        content: Content
    ): Boolean {
        val adsList = setting.prContentRelatedSetting.ads ?: emptyList()
        if (adsList.isEmpty()) return false

        var articleIndex = -1
        var index = 0
        var maxArticleIndex = Int.MAX_VALUE

        // After the scan, index holds the number of ArticleItems. articleIndex only records
        // whether any exist.
        for (i in items.indices) {
            if (items[i] is ArticleItem) {
                index++
                if (articleIndex == -1) {
                    articleIndex = i
                }
            }
        }

        if (articleIndex < 0) return false

        val oldSize = items.size
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val minWidth = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        val smallTextSize = setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL, isPhone, minWidth)
        val largeTextSize = setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.LARGE, isPhone, minWidth)

        var addedIndex = -1
        for (i in adsList.indices) {
            val ad = adsList[i]
            val id = resolvePrId(ad, content) ?: continue
            // Ads with no resolvable id, an empty id or a negative index are skipped in both
            // passes.
            if (id.isEmpty() || ad.index < 0) continue
            // An ad whose index equals the article count marks the fallback pass as not needed.
            // Larger indices are tracked for their minimum.
            if (ad.index == index) addedIndex = i
            else if (ad.index > index) maxArticleIndex = min(maxArticleIndex, ad.index)

            // Insert the ad at the position of the article with the ad's index
            var articleIndex2 = 0
            // The position is counted in ArticleItems seen so far. With ad.index 2, the ad is
            // inserted just after the second article; ad.index 0 inserts at position 0 of the
            // list. An index above the article count finds no slot here.
            for (j in 0 until items.size) {
                if (ad.index == articleIndex2) {
                    items.add(j, createPrRelatedItem(themeConfig, setting,content,ad,id,smallTextSize,largeTextSize))
                    break
                }
                if (items[j] is ArticleItem) {
                    articleIndex2++
                }
                if (ad.index == articleIndex2) {
                    items.add(j + 1, createPrRelatedItem(themeConfig, setting,content,ad, id,smallTextSize,largeTextSize))
                    break
                }
            }
        }

        // No ad matched the article count: place the one with the smallest larger index after the last article
        if (addedIndex == -1) {
            for (i in adsList.indices) {
                val ad = adsList[i]
                val id = resolvePrId(ad, content) ?: continue
                if (id.isEmpty() || ad.index < 0) continue
                if (ad.index != maxArticleIndex) continue
                var articleIndex3 = 0
                for (j in items.indices) {
                    if (items[j] is ArticleItem) {
                        articleIndex3++
                    }
                    if (index == articleIndex3) {
                        items.add(j + 1, createPrRelatedItem(themeConfig, setting,content,ad,id,smallTextSize,largeTextSize))
                        break
                    }
                }
                break
            }
        }

        return items.size > oldSize
    }

    /**
     * Returns the id of the first entry whose zoneId equals the content's categoryZone. It falls
     * back to defaultId when the list is null, when no entry matches, or when the matched id is
     * null.
     */
    private fun resolvePrId(ad: PrRelatedsContent, content: Content): String? {
        val list = ad.ads ?: return ad.defaultId
        val matched = list.firstOrNull { it.zoneId == content.categoryZone } ?: return ad.defaultId
        return matched.id ?: ad.defaultId
    }

    /**
     * Builds a native ad item with the sizes and report texts from the setting, then binds it
     * through the factory at once.
     */
    private fun createPrRelatedItem(themeConfig: ThemeConfig2?, setting: Setting, content: Content, ad: PrRelatedsContent, adId: String, smallTextSize: Float, largeTextSize: Float): NativeAdItem {
        val prRelatedAdsItem = NativeAdItem(adId, ad.index,
            ad.sponsored, ad.openType, ad.allowReport,
            smallTextSize, largeTextSize,
            content.contentId, "", setting.prContentRelatedSetting.reportMessage,
            setting.prContentRelatedSetting.reportDialogMessage, false, false, themeConfig?.primary
        )
        adsFactory.bindNativeAd(adId, content, prRelatedAdsItem)
        return prRelatedAdsItem
    }

    /**
     * Returns a new list in which every known item kind carries the theme's parts. Comment texts
     * are rebuilt with the current time and user, and unknown kinds are kept as they are.
     */
    fun rebindItems(
        items: List<ListItem>,
        themeConfig: ThemeConfig2?,
        user: User?
    ): List<ListItem> {
        val time = timeProvider.get()
        return items.map { item ->
            when (item) {
                is ActionItem -> item.withPresenter(themeConfig?.header)
                is ContentItem -> item.withExtras(themeConfig?.header)
                is TextItem -> item.withPresenter(themeConfig?.header, themeConfig?.corner, themeConfig?.stroke)
                is OfflineVideoItem -> item.copyWith(themeConfig?.header, themeConfig?.corner)
                is VideoItem -> item.withPresenter(themeConfig?.header, themeConfig?.corner)
                is SectionItem -> item.withDecoration(themeConfig?.hint)
                is ArticleItem -> item.withSection(themeConfig?.border)
                is TitleItem -> item.withPayload(themeConfig?.colors)
                is CommentQuoteItem -> item.withMessage(buildCommentText(themeConfig?.highlight, context, item.comment, time, user), themeConfig?.highlight)
                is com.welrerel.feature.zonevideotab.item.VideoItem -> item.withTheme(themeConfig?.shadow)
                is AdsBannerItem -> item.withPresenter(themeConfig?.header)
                is NativeAdItem -> item.setAdData(themeConfig?.primary)
                else -> item
            }
        }
    }

    /**
     * Removes every banner and native ad, then inserts both kinds again from the current setting.
     * Banners go first; the PR pass only counts ArticleItems, so its placement is unaffected.
     * Returns null when neither pass added anything.
     */
    fun refreshAdItems(
        items: List<ListItem>?,
        themeConfig: ThemeConfig2?,
        setting: Setting,
        contentBundle: ContentBundle
    ): List<ListItem>? {
        val mutableItems = (items?.filterNot { it is AdsBannerItem || it is NativeAdItem } ?: emptyList()).toMutableList()
        val isAdAdded = insertAdItems(mutableItems, themeConfig, setting, contentBundle.content)
        val isPrRelatedAdAdded = insertPrRelatedItems(mutableItems, themeConfig, setting, contentBundle.content)
        return if (isAdAdded || isPrRelatedAdAdded) mutableItems else null
    }
}
