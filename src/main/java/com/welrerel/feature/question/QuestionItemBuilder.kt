/*
 * Turns a Question and its answers into the flat list of ListItem rows the question screen shows,
 * and builds updated copies of that list when the theme, text size, votes, footers or ads change.
 * buildQuestionItems makes the header, text and image rows, and buildAnswerItems then adds a
 * PayloadItem marker followed by the answer rows. The ad helpers place native ads relative to that
 * PayloadItem, so no ad goes in until it is present. Each public method returns a new list, and
 * several return null when nothing changed so callers can skip an update. ContentCache supplies
 * per-key ad display counts that cap how often an ad is shown.
 */
package com.welrerel.feature.question

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.text.Html
import com.welrerel.R
import com.welrerel.app.HtmlTagHandler
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.HtmlFormatter
import com.welrerel.app.util.ImageChooser
import com.welrerel.item.ProgressItem
import com.welrerel.data.AdsFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.content.item.ActionItem
import com.welrerel.feature.question.b.AnswerItem
import com.welrerel.feature.question.b.ImageItem
import com.welrerel.feature.question.b.NativeAdItem
import com.welrerel.feature.question.b.PayloadItem
import com.welrerel.feature.question.b.ProgressDetailItem
import com.welrerel.feature.question.b.QaAdItem
import com.welrerel.feature.question.b.QuestionItem
import com.welrerel.feature.question.b.TextItem
import com.welrerel.repository.model.AdsQa
import com.welrerel.repository.model.Answer
import com.welrerel.repository.model.ContentImage
import com.welrerel.repository.model.ContentText
import com.welrerel.repository.model.Question
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

/**
 * The providers are read again on every call that needs them, so no screen size, time or width
 * value is held between builds.
 */
class QuestionItemBuilder(
    private val _Context: Context,
    private val _TimeProvider: ValueProvider<Long>,
    private val _ScreenSizeProvider: ValueProvider<IntArray>,
    private val _MinWidthProvider: ValueProvider<Float>,
    private val _ImageUrlBuilder: ImageUrlBuilder,
    private val _ActivityManager: ActivityManager,
    private val _AdsFactory: AdsFactory,
    private val _DataCache: ContentCache
) {
    /**
     * One handler instance is shared by every Html.fromHtml call this builder makes.
     */
    private val _HtmlTagHandler = HtmlTagHandler()

    /**
     * The result always starts with one QuestionItem, followed by one TextItem or ImageItem per
     * body in body order; a body of any other type adds nothing. The capacity covers the header
     * plus one row per body.
     */
    fun buildQuestionItems(
        theme: ThemeConfig2?,
        layoutConfig: LayoutConfig,
        textSizeConfig: TextSizeConfig,
        textSizeLayoutSetting: TextSizeLayoutSetting,
        setting: Setting?,
        question: Question,
        hasAd: Boolean
    ): List<ListItem> {
        return ArrayList<ListItem>(question.bodies.size + 1).apply {
            val screenSizes = _ScreenSizeProvider.get()
            val isPhone = _Context.resources.getBoolean(R.bool.isPhone)
            // The provider's width is divided by the scaleFactor integer resource; a Float divided
            // by an Int stays a Float, so 720 with a factor of 2 gives 360.0, not a truncated
            // value.
            val minScreenWidth = _MinWidthProvider.get().div(_Context.resources.getInteger(R.integer.scaleFactor))
            val textSize = textSizeLayoutSetting.getTextSize(textSizeConfig, layoutConfig, isPhone, minScreenWidth)
            val time = question.getTime(_Context, _TimeProvider.get())
            // The score is the XLARGE text size for this layout plus the scaled width, so a size
            // of 24 and a width of 360 give 384. resizeTexts computes it the same way, so a
            // rebuilt list and a resized list agree.
            val score = textSizeLayoutSetting.getTextSize(TextSizeConfig.XLARGE, layoutConfig, isPhone, minScreenWidth).plus(
                minScreenWidth
            )
            add(QuestionItem(question, time, score, theme?.header))
            // Only images are counted, so the second image gets index 1 even when text bodies sit
            // between the two images.
            var imageIndex = 0
            question.bodies.forEach { body ->
                when (body) {
                    is ContentText -> {
                        // The HTML is sanitized before parsing. API 24 and later use the overload
                        // that takes FROM_HTML_MODE_LEGACY, and older versions use the
                        // three-argument form; both get the shared tag handler.
                        val html = HtmlFormatter.sanitizeHtml(body.content)
                        val text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, _HtmlTagHandler)
                        else
                            Html.fromHtml(html, null, _HtmlTagHandler)
                        add(TextItem(text, textSize, -1, theme?.header))
                    }
                    is ContentImage -> {
                        // The cover width depends on the screen size and on whether the device
                        // reports itself as low on RAM.
                        val size = ImageChooser.getCoverSize(screenSizes, _ActivityManager.isLowRamDevice)
                        val url = _ImageUrlBuilder.buildUrl(
                            url = body.content,
                            width = body.width,
                            maxWidth = size,
                            widthRatio = null,
                            heightRatio = null
                        )
                        // When either dimension is zero or negative, the image falls back to a 4
                        // by 3 size, so width 0 and height 600 become 4 and 3.
                        if (body.width > 0 && body.height > 0) {
                            add(ImageItem(url, body.width, body.height, imageIndex, -1, theme?.header))
                        } else {
                            add(ImageItem(url, 4, 3, imageIndex, -1, theme?.header))
                        }
                        imageIndex++
                    }
                }
            }
            // A null setting skips the ad even when hasAd is true. insertBottomAd adds nothing
            // unless a PayloadItem is already in the list.
            if (hasAd && setting != null) {
                insertBottomAd(this, theme, setting, question)
            }
        }
    }

    /**
     * Starts from the current rows and drops every ProgressItem. QaAdItems are kept only when
     * there are no answers; otherwise they are rebuilt below from answerAds. The method then adds
     * a PayloadItem if needed, adds one AnswerItem per answer, and may add an empty-state
     * ActionItem and answer ads.
     */
    fun buildAnswerItems(
        items: List<ListItem>,
        theme: ThemeConfig2?,
        setting: Setting?,
        question: Question,
        answers: List<Answer>,
        hasAd: Boolean
    ): List<ListItem> {
        return items
            .filter { item ->
                when (item) {
                    is ProgressItem -> false
                    is QaAdItem ->
                        if (answers.isEmpty()) true
                        else false
                    else -> true
                }
            }.toMutableList()
            .also { list ->
                var hasPayload = items.find { it is PayloadItem } != null
                val screenSizes = _ScreenSizeProvider.get()
                // The PayloadItem is added once, just before the first new answer, and only if
                // neither the input nor this loop already has one. An empty answers list therefore
                // adds no PayloadItem.
                answers.forEach { answer ->
                    if (!hasPayload) {
                        list.add(PayloadItem(question.answerCount, payload = theme?.hint))
                        hasPayload = true
                    }
                    // Only text bodies with non-null content are joined, using newlines, before
                    // format tags are stripped, so "a" and "b" become "a\nb". An answer with no
                    // text bodies gets a null text.
                    val text = answer.bodies
                        .filterIsInstance<ContentText>()
                        .mapNotNull { it.content }
                        .let {
                            if (it.isEmpty()) null
                            else HtmlFormatter.stripFormatTags(it.joinToString("\n"))
                        }
                    // Answer images use thumbnail widths with a fixed 4:3 ratio, whereas the
                    // question's cover images pass null ratios.
                    val images = answer.bodies
                        .filterIsInstance<ContentImage>()
                        .map { image ->
                            val size =
                                ImageChooser.getThumbnailSize(screenSizes, _ActivityManager.isLowRamDevice)
                            _ImageUrlBuilder.buildUrl(
                                url = image.content,
                                width = image.width,
                                maxWidth = size,
                                widthRatio = 4,
                                heightRatio = 3
                            )
                        }
                    list.add(AnswerItem(answer, text, images, null, theme?.appBarTheme))
                }
                // The ActionItem from the b package is added only when the list has no AnswerItem
                // and does not already hold one, so repeated calls never stack it.
                if (!list.any { it is AnswerItem } && list.find { it is com.welrerel.feature.question.b.ActionItem } == null) {
                    list.add(
                        com.welrerel.feature.question.b.ActionItem(
                            theme?.icon
                        )
                    )
                }
                // The original rows supply the existing answer ads, keyed by their configured
                // index, so those items are placed again instead of being created and requested
                // anew. When two share an index, associateBy keeps the last one.
                if (hasAd && setting != null && answers.isNotEmpty()) {
                    val answerAds = items.filterIsInstance<QaAdItem>().associateBy { it.ads.index }
                    insertAnswerAds(
                        items = list,
                        theme = theme,
                        setting = setting,
                        question = question,
                        answerAds = answerAds
                    )
                }
            }
    }

    /**
     * Removes every ad row and then inserts the ads again with an empty answerAds map, so each
     * answer ad is created and requested fresh. Returns null only when no ad was inserted and none
     * was removed. For example, if a NativeAdItem existed but the setting now yields no ads, the
     * sizes differ and the list without that ad is returned.
     */
    fun insertAds(items: List<ListItem>, theme: ThemeConfig2?, setting: Setting, question: Question): List<ListItem>? {
        val newItems = items.filter { it !is NativeAdItem && it !is QaAdItem }.toMutableList()
        val bottomAdInserted = insertBottomAd(newItems, theme, setting, question)
        val answerAdsInserted = insertAnswerAds(newItems, theme, setting, question, emptyMap())
        return if (bottomAdInserted || answerAdsInserted || newItems.size != items.size) newItems else null
    }

    private fun insertBottomAd(
        items: MutableList<ListItem>,
        theme: ThemeConfig2?,
        setting: Setting,
        question: Question
    ): Boolean {
        // With no bottom ad configured, nothing is added and false is returned.
        val ads = setting.adsQaSetting.questionBottom ?: return false
        val key = "QuestionScreen_AdsNativeQuestionItem_" + ads.id
        val count = _DataCache.getAdCount(key)
        // A null showingCounter means there is no cap. With a counter of 3 and a cached count of
        // 3, the ad is skipped.
        if (ads.showingCounter != null && ads.showingCounter <= count) {
            return false
        }
        // The ad takes the PayloadItem's position, which pushes the PayloadItem down by one, so
        // the ad sits directly above it.
        val index = items.indexOfFirst { it is PayloadItem }
        if (index < 0) {
            return false
        }
        val item = NativeAdItem(
            ads = ads,
            position = index,
            adTag = question.questionId,
            key = key,
            reportMessage = setting.adsQaSetting.reportMessage,
            reportDialogMessage = setting.adsQaSetting.reportDialogMessage,
            reporter = theme?.pressed
        )
        // The content request is issued before the item is added to the list.
        _AdsFactory.requestQuestionAd(ads.id, question, item)
        items.add(index, item)
        return true
    }

    /**
     * For each configured answer ad, walks forward from the PayloadItem counting AnswerItems and
     * inserts the ad right after the answer whose count equals ad.index. Index 0 inserts at the
     * PayloadItem's own position. For example, with the payload at 3 and answers at 4, 5 and 6,
     * index 2 counts 1 at 4 and 2 at 5, then inserts at 6. When there are fewer answers than the
     * index, nothing is inserted.
     */
    private fun insertAnswerAds(
        items: MutableList<ListItem>,
        theme: ThemeConfig2?,
        setting: Setting,
        question: Question,
        answerAds: Map<Int, QaAdItem>
    ): Boolean {
        val firstAnswersIdx = items.indexOfFirst { it is PayloadItem }
        if (firstAnswersIdx < 0) {
            return false
        }
        val itemCount = items.size
        val ads = setting.adsQaSetting.questionAnswerList
        ads?.forEach { ad ->
            if (ad.id.isEmpty() || ad.index < 0) return@forEach
            val key = "QuestionScreen_AdsNativeAnswerItem_" + ad.id
            val count = _DataCache.getAdCount(key)
            // The same display cap as the bottom ad applies, using a separate key prefix.
            if (ad.showingCounter != null && ad.showingCounter <= count) {
                return@forEach
            }
            var i = firstAnswersIdx
            var answerCount = 0
            loop@ while (i < items.size) {
                when {
                    ad.index == answerCount -> {
                        val adItem = answerAds[ad.index]
                        if (adItem != null) {
                            adItem.setReporter(theme?.focused)
                            items.add(i, adItem)
                        } else {
                            items.add(i, createAnswerAd(theme, question, setting, ad, key))
                        }
                        break@loop
                    }
                    items[i] is AnswerItem -> {
                        answerCount++
                        if (ad.index == answerCount) {
                            val adItem = answerAds[ad.index]
                            if (adItem != null) {
                                adItem.setReporter(theme?.focused)
                                items.add(i + 1, adItem)
                            } else {
                                items.add(i + 1, createAnswerAd(theme, question, setting, ad, key))
                            }
                            break@loop
                        }
                    }
                }
                i++
            }
        }
        // itemCount was taken before any insertion, so this is true when at least one ad was
        // added.
        return items.size > itemCount
    }

    /**
     * Each call creates one QaAdItem tagged with the question id and issues one content request
     * for it before returning it.
     */
    private fun createAnswerAd(
        theme: ThemeConfig2?,
        question: Question,
        setting: Setting,
        ads: AdsQa,
        key: String
    ): QaAdItem {
        val item = QaAdItem(
            ads = ads,
            tag = question.questionId,
            key = key,
            reportMessage = setting.adsQaSetting.reportMessage,
            reportDialogMessage = setting.adsQaSetting.reportDialogMessage,
            reporter = theme?.focused
        )
        _AdsFactory.requestAnswerAd(ads.id, question, item)
        return item
    }

    /**
     * Replaces any existing content ActionItem with a single one at the end. The flag is true when
     * no other rows remain, so a null input yields a list holding only the footer, with the flag
     * true.
     */
    fun appendContentFooter(items: List<ListItem>?, theme: ThemeConfig2?): List<ListItem> {
        val newItems = items?.filter { it !is ActionItem } ?: emptyList()
        return newItems.plus(ActionItem(newItems.isEmpty(), theme?.header))
    }

    /**
     * Returns null when there was no footer to remove.
     */
    fun removeContentFooter(items: List<ListItem>): List<ListItem>? {
        val newItems = items.filter { it !is ActionItem }
        return if (items.size == newItems.size) null else newItems
    }

    /**
     * Works like appendContentFooter, but for the ProgressItem loading row, which is styled with
     * the theme's tag part.
     */
    fun appendFooterItem(items: List<ListItem>?, theme: ThemeConfig2?): List<ListItem> {
        val newItems = items?.filter { it !is ProgressItem } ?: emptyList()
        return newItems.plus(ProgressItem(newItems.isEmpty(), theme?.tag))
    }

    fun removeFooterItem(items: List<ListItem>): List<ListItem>? {
        val result = items.filter { it !is ProgressItem }
        return if (result.size == items.size) null else result
    }

    /**
     * Only AnswerItems whose answerId is a key in voteTypes are replaced, with the mapped value
     * passed to withPosition. The method returns null when no answer matched.
     */
    fun applyVoteTypes(items: List<ListItem>, voteTypes: Map<String, Int>): List<ListItem>? {
        var modified = false
        val result = items.map { item ->
            when {
                item is AnswerItem -> {
                    if (voteTypes.containsKey(item.answer.answerId)) {
                        modified = true
                        item.withPosition(voteTypes[item.answer.answerId])
                    } else {
                        item
                    }
                }
                else -> item
            }
        }
        return if (modified) result else null
    }

    /**
     * Recomputes textSize and score exactly as buildQuestionItems does. The list counts as
     * modified whenever a QuestionItem or TextItem is present, even if its values are unchanged,
     * so null comes back only when there are none.
     */
    fun resizeTexts(
        items: List<ListItem>,
        layoutConfig: LayoutConfig,
        textSizeConfig: TextSizeConfig,
        textSizeLayoutSetting: TextSizeLayoutSetting
    ): List<ListItem>? {
        val isPhone = _Context.resources.getBoolean(R.bool.isPhone)
        val minScreenWidth = _MinWidthProvider.get().div(_Context.resources.getInteger(R.integer.scaleFactor))
        var modified = false
        val score = textSizeLayoutSetting.getTextSize(TextSizeConfig.XLARGE, layoutConfig, isPhone, minScreenWidth).plus(
            minScreenWidth
        )
        val textSize = textSizeLayoutSetting.getTextSize(textSizeConfig, layoutConfig, isPhone, minScreenWidth)
        val result = items.map {
            when (it) {
                is QuestionItem -> {
                    modified = true
                    it.withScore(score)
                }
                is TextItem -> {
                    modified = true
                    it.withTextSize(textSize)
                }
                else -> it
            }
        }
        return if (modified) result else null
    }

    /**
     * Each item type takes its own theme part. Item types not listed pass through unchanged.
     */
    // The presenter's names for the builders around them.
    fun applyTheme(items: List<ListItem>, theme: ThemeConfig2?) = refreshItems(items, theme)
    fun applyLayout(items: List<ListItem>, layoutConfig: LayoutConfig, textSizeConfig: TextSizeConfig, textSizeLayoutSetting: TextSizeLayoutSetting) =
        resizeTexts(items, layoutConfig, textSizeConfig, textSizeLayoutSetting)
    fun applyAll(theme: ThemeConfig2?, layoutConfig: LayoutConfig, textSizeConfig: TextSizeConfig, textSizeLayoutSetting: TextSizeLayoutSetting,
                 setting: Setting?, question: Question, hasAd: Boolean) =
        buildQuestionItems(theme, layoutConfig, textSizeConfig, textSizeLayoutSetting, setting, question, hasAd)

    /**
     * Passes each item type the same theme part the builders gave it at creation, such as hint for
     * PayloadItem, appBarTheme for AnswerItem, focused for QaAdItem and pressed for NativeAdItem,
     * so a refreshed list matches a rebuilt one.
     */
    fun refreshItems(items: List<ListItem>, theme: ThemeConfig2?): List<ListItem> {
        return items.map {
            when (it) {
                is PayloadItem -> it.withPayload(newPayload = theme?.hint)
                is ActionItem -> it.withPresenter(presenter = theme?.header)
                is QuestionItem -> it.withProgress(newProgress = theme?.header)
                is TextItem -> it.withStyle(newStyle = theme?.header)
                is ImageItem -> it.withProgress(newProgress = theme?.header)
                is AnswerItem -> it.withState(theme?.appBarTheme)
                is com.welrerel.feature.question.b.ActionItem -> it.withAction(newAction = theme?.icon)
                is QaAdItem -> it.setReporter(theme?.focused)
                is NativeAdItem -> it.setReporter(theme?.pressed)
                is ProgressDetailItem -> it.copyWith(theme?.header, theme?.colors)
                is ProgressItem -> it.withStyle(theme?.tag)
                else -> it
            }
        }
    }

    /**
     * For each TextItem and ImageItem, a height found in the map (looked up by item equality) sets
     * the max lines or the y offset; without an entry, 1 is used. Because exactly one row is added
     * per input row, indices stay aligned, and one ProgressDetailItem goes right after the last
     * text or image. For example, [Question, Text, Image, Payload] puts it at 3, before the
     * Payload. With no text or image rows, it goes at index 1.
     */
    fun applyImageHeights(
        items: List<ListItem>,
        theme: ThemeConfig2?,
        height: Map<ListItem, Int>
    ): List<ListItem> {
        var lastItemIndex = 0
        return items.foldIndexed(ArrayList<ListItem>(items.size)) { index, acc, item: ListItem ->
            acc.apply {
                when (item) {
                    is TextItem -> {
                        add(
                            height[item]?.let { item.withMaxLines(it) } ?: item.withMaxLines(1)
                        )
                        lastItemIndex = index
                    }
                    is ImageItem -> {
                        add(
                            height[item]?.let { item.withOffsetY(it) } ?: item.withOffsetY(1)
                        )
                        lastItemIndex = index
                    }
                    else -> {
                        add(item)
                    }
                }
            }
        }.apply {
            add(lastItemIndex + 1, ProgressDetailItem(theme?.header, theme?.colors))
        }
    }

    /**
     * Reverses the shape applyImageHeights gives: it sets -1 on the text max lines and the image
     * offset, and drops every ProgressDetailItem.
     */
    fun resetItems(items: List<ListItem>): List<ListItem> {
        return items.mapNotNull {
            when (it) {
                is TextItem -> it.withMaxLines(-1)
                is ImageItem -> it.withOffsetY(-1)
                is ProgressDetailItem -> null
                else -> it
            }
        }
    }
}
