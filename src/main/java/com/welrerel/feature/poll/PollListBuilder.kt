/*
 * Builds and updates the list of rows shown on a poll screen: a header made of the poll's content
 * text and the poll card, comment rows, ad rows, a placeholder row and a loading footer. Each
 * method takes the current list and returns a new one instead of changing the input; most update
 * methods return null when nothing changed, so callers can skip a redraw. Comment work is handed
 * to CommentItemBuilder and CommentListBuilder2, and ads are counted through the shared
 * ContentCache and loaded by AdsFactory. The current time, screen size and minimum width are read
 * from the providers again on every call.
 */
package com.welrerel.feature.poll

import android.app.ActivityManager
import android.content.Context
import android.text.format.DateUtils
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.CommentStyles
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.ImageChooser
import com.welrerel.app.util.TimeUtil
import com.welrerel.item.ProgressItem
import com.welrerel.data.AdsFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.comment.CommentListBuilder2
import com.welrerel.feature.comment.CommentScreen
import com.welrerel.feature.comment.CyclicStringPicker
import com.welrerel.feature.comment.item.CommentAdsItem
import com.welrerel.feature.comment.item.CommentContentItem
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
import com.welrerel.feature.poll.ads.PollAdItem
import com.welrerel.feature.zonecontenttab.item.PollCoversItem
import com.welrerel.feature.zonecontenttab.item.PollItem
import com.welrerel.feature.zonecontenttab.item.PollItemBase
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

/**
 * Keeps no list state of its own; every method works only on the list it is given plus the
 * injected providers and services.
 */
class PollListBuilder(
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
     * Returns the list with the content row at index 0 and the poll card at index 1; a null list
     * gives just those two rows.
     */
    fun prependPollHeader(
        items: List<ListItem>?,
        themeConfig: ThemeConfig2?,
        layoutConfig: LayoutConfig,
        textSizeLayoutSetting: TextSizeLayoutSetting,
        poll: Poll,
        user: User?
    ): List<ListItem> {
        // Old header, placeholder and footer rows are dropped first, so calling this again
        // replaces the header instead of adding a second one.
        val filtered = items?.filter {
            it !is ActionItem &&
                it !is ProgressItem &&
                it !is CommentContentItem &&
                it !is PollItemBase
        }
        val newItems = (filtered ?: emptyList()).toMutableList()

        val now = _TimeProvider.get()
        val screenSize = _ScreenSizeProvider.get()
        // After the end time this is negative, for example endTime 1000 and now 1500 give -500.
        val timeOut = poll.endTime - now
        // An endTime of zero or less never counts as expired, even though timeOut is then
        // negative, so such a poll always gets the countdown text.
        val isTimeout = timeOut <= 0 && poll.endTime > 0
        val status = if (!isTimeout) {
            // Passes eight days in milliseconds to formatDuration along with the end time and the
            // remaining time.
            _Context.getString(R.string.poll_expire_template, TimeUtil.formatDuration(_Context, poll.endTime, timeOut, DateUtils.DAY_IN_MILLIS * 8))
        } else {
            _Context.getString(R.string.poll_expired)
        }
        // Divides a Float by an Int, so the result stays fractional; for example 360f with a
        // scaleFactor of 20 gives 18f.
        val contentSize = _MinWidthProvider.get() / _Context.resources.getInteger(R.integer.scaleFactor)
        val title = poll.contentComment
        val extraInfo = poll.getTime(_Context, now)
        // The final size is the base size plus whatever getTextSize returns for XLARGE, so a
        // return of 0 leaves the text at the base size.
        val contentTextSize = contentSize + textSizeLayoutSetting.getTextSize(TextSizeConfig.XLARGE, layoutConfig, _Context.resources.getBoolean(R.bool.isPhone), contentSize)
        val theme = themeConfig?.header
        newItems.add(0, CommentContentItem(
            title,
            extraInfo,
            contentTextSize,
            theme
        ))
        if (poll.type == 2) {
            // image polls show the covers of the first two options
            val covers = ArrayList<String>()
            // Reads options[0] and options[1] directly, so an image poll must have at least two
            // options or this throws.
            if (poll.options[0].imageUrl != null) {
                covers.add(_ImageUrlBuilder.buildUrl(poll.options[0].imageUrl!!, 0, ImageChooser.getPreviewSize(screenSize, _ActivityManager.isLowRamDevice), 1, 1))
            } else {
                // A placeholder entry keeps the list at two covers, one per option position, even
                // when an option has no image.
                covers.add("")
            }
            if (poll.options[1].imageUrl != null) {
                covers.add(_ImageUrlBuilder.buildUrl(poll.options[1].imageUrl!!, 0, ImageChooser.getPreviewSize(screenSize, _ActivityManager.isLowRamDevice), 1, 1))
            } else {
                covers.add("")
            }
            newItems.add(1, PollCoversItem(poll.clone(), poll.getTime(_Context, now), status, 0f, 0, true, user, false, null, isTimeout, covers, themeConfig?.background, themeConfig?.underline))
        } else {
            newItems.add(1, PollItem(poll.clone(), poll.getTime(_Context, now), status, 0f, 0, true, user, false, null, isTimeout, themeConfig?.background, themeConfig?.underline))
        }
        return newItems
    }

    fun buildPollItems(
        items: List<ListItem>,
        theme: ThemeConfig2?,
        setting: Setting?,
        poll: Poll,
        comments: List<Comment>,
        userComments: List<Comment>,
        user: User?,
        dummy: CyclicStringPicker?,
        forceOn: Boolean
    ): List<ListItem> {
        // Comment rows come from CommentItemBuilder with the POLL subtype; ads are added only when
        // forceOn is set, settings exist and there is at least one comment.
        val newItems = CommentItemBuilder.buildCommentItems(_Context, _TimeProvider.get(), _ScreenSizeProvider.get(), items, theme, setting, comments, userComments, user, dummy, true, CommentScreen.SubType.POLL).toMutableList()
        if (forceOn && setting != null && comments.isNotEmpty()) {
            // Existing comment ads are keyed by their index so insertCommentAds can be given them
            // again; if two ads share an index, associateBy keeps the last one.
            val maps = items.filterIsInstance<CommentAdsItem>().associateBy { it.ads.index }
            insertPollCommentAds(newItems, theme, setting, poll, maps)
        }
        return newItems
    }

    // returns null when no ad was added or removed
    fun refreshAds(
        items: List<ListItem>,
        theme: ThemeConfig2?,
        setting: Setting,
        content: Poll
    ): List<ListItem>? {
        // Removes every ad row and then inserts them again, so ads that reached their display
        // limit disappear.
        val newItems = items.filter { it !is PollAdItem && it !is CommentAdsItem }.toMutableList()
        val hasFixedItem = insertBottomPollAd(newItems, theme, setting, content)
        val hasCommentItem = insertPollCommentAds(newItems, theme, setting, content, emptyMap())
        // When both inserts return false but the list shrank, ads were removed and the new list is
        // still returned; null means nothing was removed or added.
        if (!hasFixedItem && !hasCommentItem && newItems.size == items.size) return null
        return newItems
    }

    private fun insertBottomPollAd(
        items: MutableList<ListItem>,
        theme: ThemeConfig2?,
        setting: Setting,
        poll: Poll
    ): Boolean {
        var hasChanged = false
        // With no bottom ad configured, nothing is inserted and false is returned.
        setting.adsPollSetting.bottom?.let {
            val cacheKey = "PollScreen_AdsNativePollItem_" + it.id
            // The count is looked up under a key built from the ad id, so each bottom ad id is
            // counted separately.
            val adCount = _DataCache.getAdCount(cacheKey)
            val counter = it.showingCounter
            // A null counter means no limit; otherwise the ad stops once the cached count reaches
            // it, for example counter 3 and count 3 skip the ad.
            if (counter != null && counter <= adCount) return@let
            // Without a poll card, for example before prependPollHeader has run, there is no place
            // for the ad and it is skipped.
            val insertIdx = items.indexOfFirst { it is PollItemBase }
            if (insertIdx < 0) return@let
            // the ad goes right below the poll
            val adsItem = PollAdItem(it, insertIdx + 1, poll.pollId, cacheKey, setting.adsPollSetting.reportMessage, setting.adsPollSetting.reportDialogMessage, theme?.disabled)
            // Loading starts with the item before it is added to the list.
            _AdsFactory.loadAds(it.id, poll, adsItem)
            items.add(insertIdx + 1, adsItem)
            hasChanged = true
        }
        return hasChanged
    }

    private fun insertPollCommentAds(
        items: MutableList<ListItem>,
        theme: ThemeConfig2?,
        setting: Setting,
        poll: Poll,
        contentAdsMaps: Map<Int, CommentAdsItem>
    ): Boolean {
        var hasChanged = false
        // With no poll comment ad setting, returns false and leaves the list unchanged.
        setting.adsCommentSetting.poll?.let {
            // The shared key prefix is handed to insertCommentAds along with a factory that builds
            // each new ad row.
            hasChanged = CommentListBuilder2
                .insertCommentAds(_DataCache, items, "PollScreen_AdsCommentItem", contentAdsMaps, it) { ads ->
                    val commentAds = CommentAdsItem(ads, poll.pollId, "PollScreen_AdsCommentItem_" + ads.id, setting.adsCommentSetting.reportMessage, setting.adsCommentSetting.reportDialogMessage, theme?.tertiary)
                    // Each new comment ad starts loading as soon as it is built, before being
                    // returned to insertCommentAds.
                    _AdsFactory.loadCommentAds(ads.id, poll, commentAds)
                    commentAds
                }
        }
        return hasChanged
    }

    fun buildCommentItems(
        items: List<ListItem>,
        theme: ThemeConfig2?,
        setting: Setting?,
        userComments: List<Comment>,
        deletedComments: Set<String>,
        user: User?,
        dummy: CyclicStringPicker?
    ): List<ListItem>? {
        // Passes the current time and screen size along with the lists; the result, including
        // null, comes straight from CommentListBuilder2.
        return CommentListBuilder2.buildPopularComments(_Context, _TimeProvider.get(), _ScreenSizeProvider.get(), items, theme, setting, userComments, deletedComments, user, dummy, true)
    }

    fun buildReplyItems(
        items: List<ListItem>?,
        theme: ThemeConfig2?,
        setting: Setting?,
        comment: Comment,
        hiddenPrefix: String?,
        user: User?,
        dummy: CyclicStringPicker?
    ): List<ListItem>? {
        // Builds the reply rows for one comment through CommentItemBuilder, reading time and
        // screen size at call time.
        return CommentItemBuilder.buildReplyItems(_Context, _TimeProvider.get(), _ScreenSizeProvider.get(), items, theme, setting, comment, hiddenPrefix, user, dummy, true)
    }

    fun buildCommentThread(
        items: List<ListItem>,
        theme: ThemeConfig2?,
        commentId: String,
        hiddenSuffix: String?
    ): List<ListItem>? {
        // Expands the thread of one comment with the POLL subtype; the result comes from
        // CommentListBuilder2.
        return CommentListBuilder2.expandCommentItems(items, theme, commentId, hiddenSuffix, CommentScreen.SubType.POLL, true)
    }

    fun updateCommentUser(
        items: List<ListItem>,
        theme: ThemeConfig2?,
        commentId: String,
        user: User?
    ): List<ListItem>? {
        // Marks the given comment against the user through CommentListBuilder2.
        return CommentListBuilder2.selectComment(_Context, _TimeProvider.get(), items, theme, commentId, user)
    }

    fun addContentPlaceholder(
        items: List<ListItem>?,
        theme: ThemeConfig2?
    ): List<ListItem> {
        // Any earlier placeholder is removed so at most one stays at the end of the list.
        val filtered = items?.filter { it !is ActionItem } ?: emptyList()
        // The flag is true when the placeholder is the only row, for example when items is null or
        // empty.
        return filtered + ActionItem(filtered.isEmpty(), theme?.header)
    }

    fun removeContentItems(items: List<ListItem>): List<ListItem>? {
        val filtered = items.filter { it !is ActionItem }
        // Returns null when there was no placeholder to remove.
        return if (items.size == filtered.size) null else filtered
    }

    fun addFooterItem(
        items: List<ListItem>?,
        theme: ThemeConfig2?
    ): List<ListItem> {
        // Any earlier footer is removed so the list ends with exactly one.
        val filtered = items?.filter { it !is ProgressItem } ?: emptyList()
        return filtered + ProgressItem(false, theme?.tag)
    }

    fun removeFooterItems(items: List<ListItem>): List<ListItem>? {
        val filtered = items.filter { it !is ProgressItem }
        // Returns null when the list had no footer.
        return if (items.size == filtered.size) null else filtered
    }

    fun updateTextSizes(
        items: List<ListItem>,
        layoutConfig: LayoutConfig,
        textSizeLayoutSetting: TextSizeLayoutSetting
    ): List<ListItem>? {
        var hasChanged = false
        // Uses the same formula as prependPollHeader so the header size matches after a layout or
        // setting change.
        val contentSize = _MinWidthProvider.get() / _Context.resources.getInteger(R.integer.scaleFactor)
        val contentTextSize = contentSize + textSizeLayoutSetting.getTextSize(TextSizeConfig.XLARGE, layoutConfig, _Context.resources.getBoolean(R.bool.isPhone), contentSize)
        // Only content rows are resized; every other row is passed through unchanged.
        val result = items.map {
            if (it is CommentContentItem) {
                hasChanged = true
                it.withTextSize(contentTextSize)
            } else it
        }
        // Null when there is no content row, so nothing needs redrawing.
        if (!hasChanged) return null
        return result
    }

    fun applyUser(
        items: List<ListItem>,
        user: User?
    ): List<ListItem>? {
        // Links the time rows to the user through CommentListBuilder2.
        return CommentListBuilder2.bindTimeItemsToUser(items, user)
    }

    fun highlightComment(
        items: List<ListItem>,
        commentId: String,
        likeId: Boolean
    ): List<ListItem>? {
        // Sets the like state of one comment through CommentListBuilder2.
        return CommentListBuilder2.updateCommentLike(items, commentId, likeId)
    }

    fun applyPlaceHolders(
        items: List<ListItem>,
        placeHolders: CyclicStringPicker
    ): List<ListItem>? {
        // Fills the time rows with placeholder text from the picker.
        return CommentListBuilder2.bindTimeItemPlaceholders(items, placeHolders)
    }

    /**
     * Applies a new theme to every known row type and rebuilds comment text using the current
     * time; unknown rows are kept as they are.
     */
    fun bindItemData(
        items: List<ListItem>,
        theme: ThemeConfig2?,
        user: User?
    ): List<ListItem> {
        val now = _TimeProvider.get()
        return items.map {
            when (it) {
                is ActionItem -> it.withPresenter(theme?.header)
                is ProgressItem -> it.withStyle(theme?.tag)
                is CommentSubTypeItem -> it.withTheme(theme?.icon)
                is CommentMessageItem -> {
                    // Message and reply rows use the compact text, while quote rows use the full
                    // comment text.
                    val html = CommentStyles.buildCompactText(theme?.highlight, _Context, it.comment, now, user)
                    it.withMessage(html, theme?.highlight)
                }
                is CommentQuoteItem -> {
                    val html = CommentStyles.buildCommentText(theme?.highlight, _Context, it.comment, now, user)
                    it.withMessage(html, theme?.highlight)
                }
                is CommentReplyItem -> {
                    val html = CommentStyles.buildCompactText(theme?.highlight, _Context, it.comment, now, user)
                    it.withMessage(html, theme?.highlight)
                }
                is CommentReplyQuoteItem -> {
                    val html = CommentStyles.buildCommentText(theme?.highlight, _Context, it.comment, now, user)
                    it.withMessage(html, theme?.highlight)
                }
                is CommentCountItem -> it.withTheme(theme?.colors)
                is CommentSortItem -> it.withTheme(theme?.hint)
                is CommentContentItem -> it.withTheme(theme?.header)
                is CommentUserItem -> it.withTheme(theme?.underline)
                is CommentHeaderItem -> it.withTheme(theme?.colors)
                is PollCoversItem -> it.copyWithResult(theme?.background, theme?.underline)
                is PollItem -> it.copyWithResult(theme?.background, theme?.underline)
                is PollAdItem -> it.withTheme(theme?.disabled)
                is CommentAdsItem -> it.withTheme(theme?.tertiary)
                else -> it
            }
        }
    }
}
