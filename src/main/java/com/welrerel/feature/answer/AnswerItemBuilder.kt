/*
 * Builds and updates the list of `ListItem`s shown on an answer screen: a title item, the answer's
 * text and image bodies in order, an `AnswerItem`, an optional native ad, and comment rows with
 * comment ads. `buildAnswerItems` creates the first list. Most other methods take the current list
 * and return a new one, or null when nothing changed, so the caller can skip a redraw. Comment
 * work is handed to `CommentItemBuilder` and `CommentListBuilder2`. Time, screen size and minimum
 * width are read from the providers on each call, so a rebuild picks up current values.
 */
package com.welrerel.feature.answer

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.text.Html
import com.welrerel.R
import com.welrerel.app.HtmlTagHandler
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.CommentStyles
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.HtmlFormatter
import com.welrerel.app.util.ImageChooser
import com.welrerel.item.ProgressItem
import com.welrerel.data.AdsFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.answer.item.AnswerItem
import com.welrerel.feature.answer.item.AnswerTextItem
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
import com.welrerel.feature.content.CommentItemBuilder
import com.welrerel.feature.content.item.ActionItem
import com.welrerel.feature.content.item.ImageItem
import com.welrerel.feature.content.item.TextItem
import com.welrerel.feature.question.b.NativeAdItem
import com.welrerel.repository.model.Answer
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.ContentImage
import com.welrerel.repository.model.ContentText
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

class AnswerItemBuilder(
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
     * One tag handler instance is reused for every `Html.fromHtml` call made by this builder.
     */
    private val htmlTagHandler = HtmlTagHandler()

    // The presenter's names for the builders below.
    fun expandComment(items: List<ListItem>, colors: ThemeConfig2?, commentId: String, user: User?) = refreshCommentItem(items, colors, commentId, user)
    /**
     * This overload differs from the one above only by its parameter list: a `Boolean` third
     * argument routes to `markCommentItems`, while a `ThemeConfig2?` routes to
     * `refreshCommentItem`.
     */
    fun refreshCommentItem(items: List<ListItem>, commentId: String, like: Boolean) = markCommentItems(items, commentId, like)
    fun addComment(items: List<ListItem>?, colors: ThemeConfig2?, ads: Setting?, sourceComment: Comment, replyId: String?, user: User?, fastReply: CyclicStringPicker?) =
        buildReplyItems(items, colors, ads, sourceComment, replyId, user, fastReply)
    /**
     * Delegates to `updateCommentItems`, which calls `CommentListBuilder2.expandCommentItems`.
     */
    fun deleteComment(items: List<ListItem>, colors: ThemeConfig2?, commentId: String, replyId: String?) = updateCommentItems(items, colors, commentId, replyId)
    fun updateVoteType(items: List<ListItem>, vote: Int) = updateAnswerIndex(items, vote)
    fun showContentLoading(items: List<ListItem>?, colors: ThemeConfig2?) = updateFooterItem(items, colors)
    fun hideContentLoading(items: List<ListItem>) = removeFooterItems(items)
    fun showLoading(items: List<ListItem>?, colors: ThemeConfig2?) = updateBottomItem(items, colors)
    fun hideLoading(items: List<ListItem>) = removeBottomItems(items)
    /**
     * This public name resolves to `refreshAnswerItems`; the private `insertCommentAds` below has
     * a different parameter list and is a separate overload.
     */
    fun insertCommentAds(items: List<ListItem>, colors: ThemeConfig2?, adsSetting: Setting, answer: Answer) = refreshAnswerItems(items, colors, adsSetting, answer)
    fun applyLayout(items: List<ListItem>, layout: LayoutConfig, textSize: TextSizeConfig, settings: TextSizeLayoutSetting) = resizeTextItems(items, layout, textSize, settings)

    /**
     * The resulting order is the title item, one item per text or image body in body order, then
     * the `AnswerItem`, then the native ad if one is placed. Initial capacity is the body count
     * plus 2, for the title and answer items.
     */
    fun buildAnswerItems(
            colors: ThemeConfig2?,
            layout: LayoutConfig,
            textSize: TextSizeConfig,
            settings: TextSizeLayoutSetting,
            adsSetting: Setting?,
            answer: Answer,
            vote: Int?,
            addBottomAd: Boolean
    ): List<ListItem> {

        val items = ArrayList<ListItem>(answer.bodies.size + 2)

        val screenSize = screenSizeProvider.get()
        val isPhone: Boolean = context.resources.getBoolean(R.bool.isPhone)
        // The provider yields a `Float`, so dividing by the integer resource does not truncate;
        // for example, 360 / 2 gives 180.0.
        val baseSize = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        val contentTextSize = settings.getTextSize(textSize, layout, isPhone, baseSize)
        // The title size is `baseSize` plus the XLARGE setting size, while body text uses the
        // setting size alone; `resizeTextItems` repeats both formulas.
        val titleTextSize = baseSize + settings.getTextSize(TextSizeConfig.XLARGE, layout, isPhone, baseSize)

        items.add(AnswerTextItem(answer, titleTextSize, colors?.header, colors?.label))

        // Counts images only, so bodies [text, image, text, image] give the two images indexes 0
        // and 1.
        var imageIndex = 0

        // Bodies that are neither `ContentText` nor `ContentImage` add no item.
        answer.bodies.forEach {
            if (it is ContentText) {
                val html = HtmlFormatter.sanitizeHtml(it.content)
                // API 24 and later use the flags overload of `fromHtml`; older versions use the
                // deprecated two-argument form. Both pass a null image getter.
                val text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, htmlTagHandler)
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(html, null, htmlTagHandler)
                }
                items.add(TextItem(null, false, false, false, false, text, contentTextSize, colors?.header, colors?.corner, colors?.stroke))
            } else if (it is ContentImage) {
                // The requested size comes from `ImageChooser.getCoverSize`, using the screen size
                // and whether the device reports low RAM.
                val url = imageUrlBuilder.buildUrl(
                        it.content,
                        it.width,
                        ImageChooser.getCoverSize(screenSize, activityManager.isLowRamDevice),
                        null, null)
                // Both dimensions must be positive; a zero or negative width or height takes the
                // fallback branch.
                if (it.width > 0 && it.height > 0) {
                    items.add(ImageItem(null, false, false, false, false, url, it.width, it.height, imageIndex, colors?.header, colors?.corner))
                } else {
                    // Unknown image size: fall back to a 4:3 ratio
                    items.add(ImageItem(null, false, false, false, false, url, 4, 3, imageIndex, colors?.header, colors?.corner))
                }
                // Runs for fallback-sized images too, so indexes stay contiguous.
                imageIndex += 1
            }
        }

        // `insertBottomAd` finds this item to decide where the ad goes, so it must be added before
        // that call.
        items.add(AnswerItem(answer, vote, colors?.header, colors?.appBarTheme))

        if (addBottomAd && adsSetting != null) {
            insertBottomAd(items, colors, adsSetting, answer)
        }

        return items
    }

    /**
     * Removes every existing `NativeAdItem` and `CommentAdsItem`, then places both kinds of ad
     * again from the current setting. Passing an empty map means no earlier comment ad item is
     * reused.
     */
    fun refreshAnswerItems(
            items: List<ListItem>,
            colors: ThemeConfig2?,
            adsSetting: Setting,
            answer: Answer
    ): List<ListItem>? {
        val array = items.filter { it !is NativeAdItem && it !is CommentAdsItem }.toMutableList()

        var updated = insertBottomAd(array, colors, adsSetting, answer)

        // The comment-ad call comes before `|| updated` so it always runs. Writing `updated ||
        // insert...` would skip it whenever the bottom ad had been placed.
        updated = insertCommentAds(array, colors, adsSetting, answer, emptyMap())
                || updated

        // Returns null only if nothing was inserted and no ad was removed. Removing two ads and
        // reinserting two keeps the size but still returns the new list.
        return if (updated || array.size != items.size) array else null
    }

    // Places the native ad right after the answer item unless its display limit is reached.
    private fun insertBottomAd(
            items: MutableList<ListItem>,
            colors: ThemeConfig2?,
            settings: Setting,
            answer: Answer
    ): Boolean {
        // With no `answerBottom` spec, no ad is placed and false is returned.
        val spec = settings.adsQaSetting.answerBottom
        if (spec != null) {
            val adsId = spec.id
            // The same key is used to read the shown count from the cache and is stored on the
            // item.
            val reason = "AnswerScreen_AdsNativeQuestionItem_$adsId"
            val adsCount = dataCache.getAdCount(reason)
            val counter = spec.showingCounter
            // A null counter means no limit. With a counter of 3, a cached count of 2 inserts the
            // ad, and a count of 3 skips it.
            if (counter == null || counter > adsCount) {
                val answerIndex = items.indexOfFirst { it is AnswerItem }
                // If the list has no `AnswerItem`, nothing is inserted and the method returns
                // false.
                if (answerIndex >= 0) {
                    // The item records its own list position, which is directly after the answer
                    // item.
                    val adsIndex = answerIndex + 1
                    val ads = NativeAdItem(
                            spec,
                            adsIndex,
                            answer.answerId,
                            reason,
                            settings.adsQaSetting.reportMessage,
                            settings.adsQaSetting.reportDialogMessage,
                            colors?.pressed
                    )
                    // The ad is attached through the factory before the item joins the list.
                    adsFactory.attachNativeAd(adsId, answer, ads)
                    items.add(adsIndex, ads)

                    return true
                }
            }
        }
        return false
    }

    /**
     * Placement is decided by `CommentListBuilder2.insertCommentAds`; the lambda only builds a
     * `CommentAdsItem` for a given ad spec. Returns the delegate's result, or false when there is
     * no `answerDetail` spec.
     */
    private fun insertCommentAds(
            items: MutableList<ListItem>,
            colors: ThemeConfig2?,
            settings: Setting,
            answer: Answer,
            prevAds: Map<Int, CommentAdsItem>
    ): Boolean {
        val spec = settings.adsCommentSetting.answerDetail
        if (spec != null) {
            return CommentListBuilder2.insertCommentAds(
                    dataCache,
                    items,
                    "AnswerScreen_AdsCommentItem",
                    prevAds,
                    spec
            ) { ads ->
                val reason = "AnswerScreen_AdsCommentItem_${ads.id}"
                val it = CommentAdsItem(
                        ads,
                        answer.answerId,
                        reason,
                        settings.adsCommentSetting.reportMessage,
                        settings.adsCommentSetting.reportDialogMessage,
                        colors?.tertiary)
                // Attaches the comment ad through the factory, then returns the item to the
                // delegate.
                adsFactory.attachCommentAd(ads.id, answer, it)
                it
            }
        }
        return false
    }

    /**
     * `CommentItemBuilder` builds the comment rows for the ANSWER sub-type. Comment ads are added
     * here only when `animating` is true, `ads` is non-null and there is at least one comment;
     * otherwise the built list is returned unchanged.
     */
    fun buildItemsWithComments(
            items: List<ListItem>,
            colors: ThemeConfig2?,
            ads: Setting?,
            answer: Answer,
            comments: List<Comment>,
            userAnswerComments: List<Comment>,
            user: User?,
            fastReply: CyclicStringPicker?,
            animating: Boolean
    ): List<ListItem> {
        val newItems = CommentItemBuilder.buildCommentItems(
                context, timeProvider.get(), screenSizeProvider.get(), items, colors, ads, comments, userAnswerComments, user, fastReply, true, CommentScreen.SubType.ANSWER
        ).toMutableList()
        if (animating) {
            if (ads != null && comments.isNotEmpty()) {
                val prevAds = items.filterIsInstance<CommentAdsItem>()
                // Earlier ad items are keyed by their ad index, so the delegate can be given
                // existing items; if two share an index, the later one wins.
                val prevAdMap = linkedMapOf<Int, CommentAdsItem>()
                prevAds.forEach {
                    prevAdMap[it.ads.index] = it
                }
                // The `Boolean` result is ignored, and `newItems` is returned whether or not ads
                // were added.
                insertCommentAds(
                        newItems,
                        colors,
                        ads,
                        answer,
                        prevAdMap
                )
            }
        }
        return newItems
    }

    fun buildUserCommentItems(
            items: List<ListItem>,
            colors: ThemeConfig2?,
            ads: Setting?,
            comments: List<Comment>,
            deletedReplies: Set<String>,
            user: User?,
            fastReply: CyclicStringPicker?
    ): List<ListItem>? {
        // A null result from the delegate is passed through unchanged.
        return CommentListBuilder2.buildPopularComments(
                context, timeProvider.get(), screenSizeProvider.get(), items, colors, ads, comments, deletedReplies, user, fastReply, true
        )
    }

    fun buildReplyItems(
            items: List<ListItem>?,
            colors: ThemeConfig2?,
            ads: Setting?,
            sourceComment: Comment,
            replyId: String?,
            user: User?,
            fastReply: CyclicStringPicker?
    ): List<ListItem>? {
        // Reply rows are built by `CommentItemBuilder.buildReplyItems` with the current time and
        // screen size.
        return CommentItemBuilder.buildReplyItems(
                context, timeProvider.get(), screenSizeProvider.get(), items, colors, ads, sourceComment, replyId, user, fastReply, true
        )
    }

    fun updateCommentItems(
            items: List<ListItem>,
            colors: ThemeConfig2?,
            commentId: String,
            replyId: String?
    ): List<ListItem>? {
        // The sub-type is fixed to ANSWER, as in `buildItemsWithComments`.
        return CommentListBuilder2.expandCommentItems(
                items,
                colors,
                commentId, replyId, CommentScreen.SubType.ANSWER, true
        )
    }

    fun refreshCommentItem(
            items: List<ListItem>,
            colors: ThemeConfig2?,
            commentId: String,
            user: User?
    ): List<ListItem>? {
        // Unlike the other comment builders, this passes the current time but no screen size.
        return CommentListBuilder2.selectComment(
                context,
                timeProvider.get(),
                items,
                colors,
                commentId,
                user
        )
    }

    /**
     * Re-styles every known item type with the given colors and rebuilds comment texts for the
     * given user. Item types not listed are kept as they are. It always returns a new list, never
     * null.
     */
    fun refreshItemsForUser(
            items: List<ListItem>,
            colors: ThemeConfig2?,
            user: User?
    ): List<ListItem> {
        // One timestamp is read for the whole pass, so every comment text is built against the
        // same time.
        val timestamp = timeProvider.get()
        return items.map {
            when (it) {
                is ActionItem -> it.withPresenter(colors?.header)
                is AnswerTextItem -> it.withPaletteAndStyle(colors?.header, colors?.label)
                is TextItem -> it.withPresenter(colors?.header, colors?.corner, colors?.stroke)
                is ImageItem -> it.withPresenter(colors?.header, colors?.corner)
                is AnswerItem -> it.withPaletteAndIcons(colors?.header, colors?.appBarTheme)
                is CommentMessageItem -> it.withInfo(CommentStyles.buildCompactText(colors?.highlight, context, it.comment, timestamp, user), colors?.highlight)
                is CommentQuoteItem -> it.withMessage(CommentStyles.buildCommentText(colors?.highlight, context, it.comment, timestamp, user), colors?.highlight)
                is CommentReplyItem -> it.withInfo(CommentStyles.buildCompactText(colors?.highlight, context, it.repliedComment, timestamp, user), colors?.highlight)
                is CommentReplyQuoteItem -> it.withMessage(CommentStyles.buildCommentText(colors?.highlight, context, it.repliedComment, timestamp, user), colors?.highlight)
                is CommentSortItem -> it.withSortOption(colors?.hint)
                is CommentCountItem -> it.withCountInfo(colors?.colors)
                is CommentSubTypeItem -> it.withFilter(colors?.icon)
                is ProgressItem -> it.withStyle(colors?.tag)
                is CommentUserItem -> it.withUserStatus(colors?.underline)
                is CommentHeaderItem -> it.withInfo(colors?.colors)
                is NativeAdItem -> it.setReporter(colors?.pressed)
                is CommentAdsItem -> it.setReportInfo(colors?.tertiary)
                else -> it
            }
        }
    }

    /**
     * Returns null when the list has no `ActionItem`, so there is nothing to remove.
     */
    fun removeFooterItems(items: List<ListItem>): List<ListItem>? {
        val newItems = items.filter { it !is ActionItem }
        return if (items.size != newItems.size) newItems else null
    }

    /**
     * Any existing `ActionItem` is dropped and one new one is appended at the end. Its flag is
     * true when no other items remain, so a null input gives a list holding just that item with
     * `true`.
     */
    fun updateFooterItem(items: List<ListItem>?, colors: ThemeConfig2?): List<ListItem> {
        val newItems = items?.filter { it !is ActionItem }.orEmpty()
        return newItems + ActionItem(newItems.isEmpty(), colors?.header)
    }

    /**
     * Mirrors `removeFooterItems` for `ProgressItem`.
     */
    fun removeBottomItems(items: List<ListItem>): List<ListItem>? {
        val newItems = items.filter { it !is ProgressItem }
        return if (items.size != newItems.size) newItems else null
    }

    /**
     * Mirrors `updateFooterItem`: at most one `ProgressItem` is kept, always last.
     */
    fun updateBottomItem(items: List<ListItem>?, colors: ThemeConfig2?): List<ListItem> {
        val newItems = items?.filter { it !is ProgressItem }.orEmpty()
        return newItems + ProgressItem(newItems.isEmpty(), colors?.tag)
    }

    /**
     * Recomputes the title and body sizes with the same formulas as `buildAnswerItems`. Returns
     * null when the list holds no `AnswerTextItem` or `TextItem`.
     */
    fun resizeTextItems(
            items: List<ListItem>,
            layout: LayoutConfig,
            textSize: TextSizeConfig,
            settings: TextSizeLayoutSetting
    ): List<ListItem>? {
        val isPhone: Boolean = context.resources.getBoolean(R.bool.isPhone)
        val baseSize = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        val titleTextSize = baseSize + settings.getTextSize(TextSizeConfig.XLARGE, layout, isPhone, baseSize)
        val contentTextSize = settings.getTextSize(textSize, layout, isPhone, baseSize)
        var resized = false
        val newItems = items.map {
            when (it) {
                is AnswerTextItem -> {
                    resized = true
                    it.withTextSize(titleTextSize)
                }
                is TextItem -> {
                    resized = true
                    // Body text items receive the content size through `withLineSpacing`.
                    it.withLineSpacing(contentTextSize)
                }
                else -> it
            }
        }
        return if (resized) newItems else null
    }

    fun updateUserItems(
            items: List<ListItem>,
            user: User?
    ): List<ListItem>? {
        // Delegates to `CommentListBuilder2.bindTimeItemsToUser`, whose result may be null.
        return CommentListBuilder2.bindTimeItemsToUser(items, user)
    }

    fun markCommentItems(
            items: List<ListItem>,
            id: String,
            fromUser: Boolean
    ): List<ListItem>? {
        // The comment id and `fromUser` flag are passed straight to
        // `CommentListBuilder2.updateCommentLike`.
        return CommentListBuilder2.updateCommentLike(items, id, fromUser)
    }

    /**
     * Sets the vote on every `AnswerItem`; returns null if the list has none.
     */
    fun updateAnswerIndex(
            items: List<ListItem>,
            vote: Int
    ): List<ListItem>? {
        var updated = false
        val newItems = items.map {
            if (it !is AnswerItem) {
                it
            } else {
                updated = true
                it.withVote(vote)
            }
        }
        return if (updated) newItems else null
    }

    fun applyPlaceHolders(items: List<ListItem>, placeholders: CyclicStringPicker): List<ListItem>? {
        // Delegates to `CommentListBuilder2.bindTimeItemPlaceholders`, whose result may be null.
        return CommentListBuilder2.bindTimeItemPlaceholders(items, placeholders)
    }
}
