/*
 * Backs a RecyclerView feed that mixes articles, videos, polls, questions, ads and grouped
 * carousels. getItemViewType turns each item's class, plus a boolean flag, into an integer view
 * type, and onCreateViewHolder turns that integer back into a view holder and a small or large
 * layout, so the two methods must stay in step. Separately, updateLayoutConfig and
 * updateThemeConfig rebuild a list of item decorations that draw dividers between rows; these are
 * added when the adapter attaches to a RecyclerView and removed when it detaches. Around every
 * data update, ad items lose and then regain a weak reference to this adapter, and their callbacks
 * trigger a full refresh.
 */
package com.welrerel.feature.recommendcontenttab

import com.welrerel.feature.zonecontenttab.item.ZoneItem
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.decoration.CenterLineDecoration
import com.welrerel.app.decoration.DecorationFilter
import com.welrerel.app.decoration.Divider
import com.welrerel.app.decoration.HorizontalDividerDecoration
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.app.theme.ShadowStyles.resolveCenterColor
import com.welrerel.app.theme.singleColorOf
import com.welrerel.zonecontent.subchannel.item.SubChannelList
import com.welrerel.zonecontent.subchannel.viewholder.SubChannelListViewHolder
import com.welrerel.feature.recommendcontenttab.items.MessageItem
import com.welrerel.feature.recommendcontenttab.items.SignInItem
import com.welrerel.feature.recommendcontenttab.viewholders.MessageViewHolder
import com.welrerel.feature.recommendcontenttab.viewholders.SignInViewHolder
import com.welrerel.feature.zonecontenttab.item.ActionGroupItem
import com.welrerel.feature.zonecontenttab.item.ActionItem
import com.welrerel.feature.zonecontenttab.item.AdsVideoItem
import com.welrerel.feature.zonecontenttab.item.BannerZoneItem
import com.welrerel.feature.zonecontenttab.item.CardToggleItem
import com.welrerel.feature.zonecontenttab.item.ContentZoneItem
import com.welrerel.feature.zonecontenttab.item.FollowPublisherList
import com.welrerel.feature.zonecontenttab.item.GroupActionItem
import com.welrerel.feature.zonecontenttab.item.InfographicItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem2
import com.welrerel.feature.zonecontenttab.item.NoticeItem
import com.welrerel.feature.zonecontenttab.item.PollCoversItem
import com.welrerel.feature.zonecontenttab.item.PollCoversResultItem
import com.welrerel.feature.zonecontenttab.item.PollItem
import com.welrerel.feature.zonecontenttab.item.PollResultItem
import com.welrerel.feature.zonecontenttab.item.QuestionItem
import com.welrerel.feature.zonecontenttab.item.QuestionItem2
import com.welrerel.feature.zonecontenttab.item.QuestionZoneItem
import com.welrerel.feature.zonecontenttab.item.ReadGroupContentItem
import com.welrerel.feature.zonecontenttab.item.SectionItem
import com.welrerel.feature.zonecontenttab.item.BindableItem
import com.welrerel.feature.zonecontenttab.item.SimpleQuestionZoneItem
import com.welrerel.feature.zonecontenttab.item.TopicGroupContentItem
import com.welrerel.feature.zonecontenttab.item.TopicZoneDetailItem
import com.welrerel.feature.zonecontenttab.item.TopicZoneItem
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem2
import com.welrerel.feature.zonecontenttab.item.ZoneContentItem2
import com.welrerel.feature.zonecontenttab.item.ZoneGroup
import com.welrerel.feature.zonecontenttab.item.ZoneSpacerItem
import com.welrerel.feature.zonecontenttab.viewholder.ActionViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.ActionViewHolder2
import com.welrerel.feature.zonecontenttab.viewholder.AdsVideoViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.ContentPaddingViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.CoverCarouselHolder
import com.welrerel.feature.zonecontenttab.viewholder.InfographicViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.MultiPollViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.MultiPollLargeViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.NoticeViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.PollSingleViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.PollViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.PublisherSuggestViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.QuestionViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.QuestionViewHolder2
import com.welrerel.feature.zonecontenttab.viewholder.QuestionViewHolder3
import com.welrerel.feature.zonecontenttab.viewholder.QuestionViewHolder4
import com.welrerel.feature.zonecontenttab.viewholder.SubtitlePaddingViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.TitleViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.ZoneActionDividerViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.ZoneActionViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.ZoneActionViewHolder2
import com.welrerel.feature.zonecontenttab.viewholder.ZoneAdsViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.ZoneAdsViewHolder2
import com.welrerel.feature.zonecontenttab.viewholder.ZoneContentViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.ZoneContentViewHolder2
import com.welrerel.feature.zonecontenttab.viewholder.ZoneCoverViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.ZoneDividerViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.ZoneItemViewHolder
import com.welrerel.feature.zonevideotab.item.VideoItem
import com.welrerel.feature.zonevideotab.viewholder.VideoViewHolder
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.viewholder.ErrorViewHolder
import com.welrerel.viewholder.ProgressViewHolder
import com.welrerel.viewholder.ShimmerViewHolder
import java.lang.ref.WeakReference

/**
 * Holds five Glide request option sets and one Glide RequestManager; onCreateViewHolder passes
 * them to the holders that load images. Avatar options go to poll holders, publisher options to
 * publisher suggestions, round-banner options to banner ads, and video options to video and
 * video-ad holders.
 */
class RecommendContentTabAdapter(
        private val _AvatarRequestOptions: com.bumptech.glide.request.RequestOptions,
        private val _CoverRequestOptions: com.bumptech.glide.request.RequestOptions,
        private val _PublisherRequestOptions: com.bumptech.glide.request.RequestOptions,
        private val _RoundBannerRequestOptions: com.bumptech.glide.request.RequestOptions,
        private val _VideoRequestOptions: com.bumptech.glide.request.RequestOptions,
        private val _Glide: com.bumptech.glide.RequestManager
) : BaseDiffAdapter(), NativeAdItem.NativeAdListener2, AdsVideoItem.AdsLoadedCallback, NativeAdItem2.Listener {
    companion object {
        /**
         * Fixed view types stay in 0..40, while ad and group types are OTHER_OFFSET * k plus a
         * per-item number, so each band [k*1000, (k+1)*1000) picks one holder. The added number
         * must stay in 0..999, or it falls into the next band. For example, a NativeAdItem with
         * feedback enabled, not dismissed, at position 7 gets type 2007, which lands in band 2.
         */
        private const val OTHER_OFFSET = 1000
    }

    /**
     * Stays null until updateLayoutConfig is first called; while it is null, updateDecorations
     * builds an empty decoration list.
     */
    private var layoutConfig: LayoutConfig? = null
    /**
     * May be null; the color helpers in updateDecorations are then called with a null receiver
     * through the safe calls.
     */
    private var themeConfig: ThemeConfig2? = null
    /**
     * Must hold exactly the instances last passed to addItemDecoration, because removeDecorations
     * removes them by identity; replacing it without removing them first would leave the old ones
     * drawing.
     */
    private var decorations: List<RecyclerView.ItemDecoration> = emptyList()

    /**
     * Returns early when the new config equals the stored one, so repeated calls with the same
     * config do not rebuild and re-register the decorations.
     */
    fun updateLayoutConfig(context: Context, layoutConfig: LayoutConfig) {
        if (this.layoutConfig == layoutConfig) return
        this.layoutConfig = layoutConfig
        updateDecorations(context)
    }

    /**
     * Unlike updateLayoutConfig, this has no equality check: every call rebuilds the decorations,
     * even when the theme is unchanged.
     */
    fun updateThemeConfig(context: Context, themeConfig: ThemeConfig2?) {
        this.themeConfig = themeConfig
        updateDecorations(context)
    }

    /**
     * Removes the old decorations first, while the field still points at them, then reassigns the
     * list and adds the new one. Only LayoutConfig.SMALL produces any decorations.
     */
    private fun updateDecorations(context: Context) {
        removeDecorations()
        val layoutConfig = this.layoutConfig
        // The when expression supplies the list; a null config short-circuits to an empty list
        // before the when is reached.
        decorations = if (layoutConfig != null) when (layoutConfig) {
            LayoutConfig.SMALL -> {
                val resource = context.resources
                // The horizontal content padding becomes the left and right inset of the thin
                // content divider, so that divider lines up with the content instead of spanning
                // the full width.
                val startContentLineLeftOffset = resource.getDimensionPixelSize(R.dimen.contentPaddingHorizontal)
                val dividerSmallHeight = resource.getDimensionPixelSize(R.dimen.dividerSmall)
                val dividerLargeHeight = resource.getDimensionPixelSize(R.dimen.dividerLarge)
                // These three colors come from the current theme: labelColor colors the dividers,
                // centerColor is the thin divider's background and the center line's color, and
                // normalIconColor is used only to compare against labelColor.
                val labelColor = themeConfig?.label.singleColorOf()
                val centerColor = resolveCenterColor(themeConfig?.header)
                val normalIconColor = themeConfig?.unchecked.iconNormalColorOf()
                // Thin divider below content items, unless the next item starts a new block or the list ends
                val contentDividerFilter = DecorationFilter { item, nextItem ->
                    val hasDivider = when (item) {
                        is ZoneArticleItem, is ContentZoneItem, is ReadGroupContentItem, is ZoneContentItem2,
                        is SubChannelList, is VideoItem, is NoticeItem, is QuestionItem, is QuestionZoneItem,
                        is SimpleQuestionZoneItem -> true
                        is NativeAdItem -> item.isReady()
                        is NativeAdItem2 -> item.isReady()
                        else -> false
                    }
                    // The divider is suppressed when the next row starts a new block, when it is
                    // an AdsVideoItem with media, or when there is no next row. For example, a
                    // VideoItem followed by a SectionItem gets no thin line, because the large
                    // divider filters handle that boundary.
                    hasDivider && !when (nextItem) {
                        is SectionItem, is NoticeItem, is ZoneSpacerItem, is ZoneGroup, is InfographicItem -> true
                        is AdsVideoItem -> nextItem.hasMedia
                        else -> nextItem == null
                    }
                }
                // Draws a full-width thick divider after block-type rows and after an AdsVideoItem
                // that has media, but never after the last row, because nextItem must be non-null.
                // It is the only decoration built with the flag set to true.
                val adsBigDivider = DecorationFilter { item, nextItem ->
                    nextItem != null && when (item) {
                        is SectionItem, is NoticeItem, is ZoneSpacerItem, is ZoneGroup, is InfographicItem -> true
                        is AdsVideoItem -> item.hasMedia
                        else -> false
                    }
                }
                // Draws a thick divider after topic, action, toggle and block rows unless the next
                // row is a block starter or the list ends. A ZoneGroup followed by a
                // ZoneArticleItem passes both this filter and adsBigDivider, so both decorations
                // draw for that row.
                val itemDivider = DecorationFilter { item, nextItem ->
                    when (item) {
                        is TopicZoneItem, is ActionItem, is GroupActionItem, is CardToggleItem,
                        is ZoneSpacerItem, is ZoneGroup, is InfographicItem -> true
                        is AdsVideoItem -> item.hasMedia
                        else -> false
                    } && !(nextItem is SectionItem || nextItem is NoticeItem || nextItem is ZoneSpacerItem
                            || nextItem is ZoneGroup || nextItem is InfographicItem || nextItem == null)
                }
                // Ignores the next item: it matches ad rows with nothing to show, meaning a native
                // ad that is not ready or a video ad without media. CenterLineDecoration then
                // draws only its center line for them.
                val adsDivider = DecorationFilter { item, _ ->
                    when (item) {
                        is NativeAdItem -> !item.isReady()
                        is NativeAdItem2 -> !item.isReady()
                        else -> item is AdsVideoItem && !item.hasMedia
                    }
                }
                // List order is the order in which addDecorations registers the decorations, and
                // so the order RecyclerView runs them. Both thick dividers use no color (null)
                // when labelColor equals normalIconColor, and labelColor otherwise.
                listOf(
                        HorizontalDividerDecoration(Divider(
                                height = dividerSmallHeight,
                                paddingLeftRight = startContentLineLeftOffset,
                                color = labelColor,
                                bgColor = centerColor
                        ), false, contentDividerFilter),
                        HorizontalDividerDecoration(Divider(
                                height = dividerLargeHeight,
                                paddingLeftRight = null,
                                color = if (labelColor == normalIconColor) null else labelColor,
                                bgColor = null), true, adsBigDivider),
                        HorizontalDividerDecoration(Divider(
                                height = dividerLargeHeight,
                                paddingLeftRight = null,
                                color = if (labelColor == normalIconColor) null else labelColor,
                                bgColor = null), false, itemDivider),
                        CenterLineDecoration(lineColor = centerColor, callback = adsDivider)
                )
            }
            // Large layouts get no divider decorations at all.
            LayoutConfig.LARGE -> listOf()
            else -> listOf()
        } else listOf()

        // If the adapter is not attached yet, recyclerView is null and nothing is added here;
        // onAttachedToRecyclerView adds the same list later.
        addDecorations()
    }

    /**
     * The first branch that matches wins, so an item is typed by the earliest is-check its class
     * passes. Where a flag is read, it selects the large-layout type: a SectionItem with showMore
     * gives 28 and uses the large title layout, otherwise 5. An item of an unlisted class throws,
     * so new item classes need a branch here and a matching one in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is ProgressItem -> 0
            is ErrorItem -> 1
            is ZoneArticleItem -> 2
            is ContentZoneItem -> 3
            is ZoneArticleItem2 -> 4
            is SectionItem -> if (item.showMore) 28 else 5
            is ReadGroupContentItem -> 6
            is ZoneContentItem2 -> 7
            is TopicGroupContentItem -> 8
            is TopicZoneItem -> 9
            is TopicZoneDetailItem -> 29
            is SubChannelList -> 10
            is VideoItem -> if (item.dark) 30 else 11
            is NoticeItem -> if (item.visible) 39 else 12
            is ActionItem -> if (item.visible) 40 else 13
            is GroupActionItem -> 14
            is ActionGroupItem -> 31
            is BindableItem -> 15
            is BannerZoneItem -> 16

            is SignInItem -> 17
            is MessageItem -> 18
            is FollowPublisherList -> if (item.expanded) 32 else 19
            is CardToggleItem -> if (item.checked) 33 else 20

            is PollCoversItem -> 21
            is PollCoversResultItem -> 34
            is PollItem -> 22
            is PollResultItem -> 35

            is QuestionItem -> 23
            is QuestionZoneItem -> 24
            is QuestionItem2 -> 25
            is SimpleQuestionZoneItem -> if (item.isPinned) 36 else 26

            is InfographicItem -> if (item.isLarge) 37 else 27
            is NativeAdItem -> if (item.feedbackEnabled) {
                // Bands 1 to 3 split native ads three ways: feedback disabled goes to band 1,
                // enabled and not dismissed to band 2, and enabled and dismissed to band 3. For
                // example, position 4 gives 1004, 2004 or 3004.
                if (item.dismissed) OTHER_OFFSET * 3 + item.position
                else OTHER_OFFSET * 2 + item.position
            } else OTHER_OFFSET + item.position
            is AdsVideoItem -> if (item.isHidden) OTHER_OFFSET * 5 + item.index
            else OTHER_OFFSET * 4 + item.index
            is NativeAdItem2 -> if (item.visible) OTHER_OFFSET * 7 + item.adsIndex
            else OTHER_OFFSET * 6 + item.adsIndex
            is ZoneGroup -> if (item.isExpanded) OTHER_OFFSET * 9 + item.pageSize else OTHER_OFFSET * 8 + item.pageSize
            else -> throw RuntimeException("Not support item " + item)
        }
    }

    /**
     * This inverts getItemViewType: each fixed number and each OTHER_OFFSET band maps to one
     * holder class and one layout. Every type that getItemViewType can return must match some
     * branch, or creation throws. Most holders also receive subject.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> {
        return if (viewType == 0) //LoadingItem
            ProgressViewHolder(parent, R.layout.share_item_loading)
        else if (viewType == 1)//ErrorItem
            ErrorViewHolder(parent, R.layout.share_item_error, subject)
        else if (viewType == 2)//SingleArticle
            // The holder's type argument is ZoneItem, so this holder is typed to ZoneItem rather
            // than to the specific article item class.
            ZoneContentViewHolder2<ZoneItem>(parent, R.layout.zonecontenttab_item_single_article_small, _CoverRequestOptions, _Glide, subject)
        else if (viewType == 3)//TripleArticle
            ZoneContentViewHolder<ZoneItem>(parent, R.layout.zonecontenttab_item_triple_article, _CoverRequestOptions, _Glide, subject)
        else if (viewType == 4)//ZoneItemViewHolder
            ZoneItemViewHolder(parent, R.layout.zonecontenttab_item_single_article_large, _CoverRequestOptions, _Glide, subject)
        else if (viewType == 5)//Title
            TitleViewHolder(parent, R.layout.zonecontenttab_item_title_small)
        else if (viewType == 28)//Title
            TitleViewHolder(parent, R.layout.zonecontenttab_item_title_large)
        else if (viewType == 6)//ContentPadding
            ContentPaddingViewHolder(parent, R.layout.zonecontenttab_item_single_article_small, _CoverRequestOptions, _Glide, subject)
        else if (viewType == 7)//SubtitlePadding
            SubtitlePaddingViewHolder(parent, R.layout.zonecontenttab_item_triple_article, _CoverRequestOptions, _Glide, subject)
        else if (viewType == 8)//GroupCover
            ZoneCoverViewHolder(parent, R.layout.zonecontenttab_group_item_large, _CoverRequestOptions, _Glide, subject)
        else if (viewType == 9)//ActionZone
            ZoneActionViewHolder(parent, R.layout.zonecontenttab_item_action_small, subject)
        else if (viewType == 29)//ActionZone
            ZoneActionDividerViewHolder(parent, R.layout.zonecontenttab_item_action_large, subject)
        else if (viewType == 10)//ChannelZones
            SubChannelListViewHolder(parent, R.layout.share_item_channelzones, _CoverRequestOptions, _Glide, subject)
        else if (viewType == 11)//VideoViewHolder
            VideoViewHolder(parent, R.layout.zonevideotab_item_video_small, _VideoRequestOptions, _Glide, subject)
        else if (viewType == 30)//VideoViewHolder
            VideoViewHolder(parent, R.layout.zonevideotab_item_video_large, _VideoRequestOptions, _Glide, subject)
        else if (viewType == 12)//NoticeViewHolder
            NoticeViewHolder(parent, R.layout.zonecontenttab_item_personal_small, _Glide, subject)
        else if (viewType == 39)//NoticeViewHolder
            NoticeViewHolder(parent, R.layout.zonecontenttab_item_personal_large, _Glide, subject)

        else if (viewType == 13)//ActionViewHolder
            ActionViewHolder(parent, R.layout.zonecontenttab_item_personal_action_small, subject)
        else if (viewType == 40)//ActionViewHolder
            ActionViewHolder(parent, R.layout.zonecontenttab_item_personal_action_large, subject)
        else if (viewType == 14)//GroupActionItem
            ZoneActionViewHolder2(parent, R.layout.zonecontenttab_item_action_small, subject)
        else if (viewType == 31)//ActionGroupItem
            ZoneDividerViewHolder(parent, R.layout.zonecontenttab_item_action_large, subject)

        else if (viewType == 15)//ShimmerViewHolder
            // Types 15 and 16 are BindableItem and BannerZoneItem; both render a shimmer
            // placeholder, in small and large layouts respectively, and neither holder receives
            // subject.
            ShimmerViewHolder(parent, R.layout.zonecontenttab_item_article_shimmer_small)
        else if (viewType == 16)//ShimmerViewHolder
            ShimmerViewHolder(parent, R.layout.zonecontenttab_item_article_shimmer_large)
        else if (viewType == 17)//SignIn
            SignInViewHolder(parent, R.layout.recommendcontenttab_item_login, subject)
        else if (viewType == 18)//suggest
            MessageViewHolder(parent, R.layout.recommendcontenttab_item_suggest, subject)
        else if (viewType == 19)//SuggestViewHolder
            PublisherSuggestViewHolder(parent, R.layout.zonecontenttab_item_suggest_publisher_small, _PublisherRequestOptions, _Glide, subject)
        else if (viewType == 32)//SuggestViewHolder
            PublisherSuggestViewHolder(parent, R.layout.zonecontenttab_item_suggest_publisher_large, _PublisherRequestOptions, _Glide, subject)
        else if (viewType == 20)//ActionViewHolder
            ActionViewHolder2(parent, R.layout.zonecontenttab_item_suggest_action_small, subject)
        else if (viewType == 33)//ActionViewHolder
            ActionViewHolder2(parent, R.layout.zonecontenttab_item_suggest_action_large, subject)

        else if (viewType == 21)//Poll
            PollSingleViewHolder(parent, R.layout.zonecontenttab_item_poll_single_small, _CoverRequestOptions, _AvatarRequestOptions, _Glide, subject)
        else if (viewType == 34)//Poll
            PollViewHolder(parent, R.layout.zonecontenttab_item_poll_single_large, _CoverRequestOptions, _AvatarRequestOptions, _Glide, subject)
        else if (viewType == 22)//MultiPollRender
            MultiPollViewHolder(parent, R.layout.zonecontenttab_item_poll_multi_small, _AvatarRequestOptions, _Glide, subject)
        else if (viewType == 35)//MultiPollRender
            MultiPollLargeViewHolder(parent, R.layout.zonecontenttab_item_poll_multi_large, _AvatarRequestOptions, _Glide, subject)


        else if (viewType == 23)//QuestionViewHolder
            QuestionViewHolder4(parent, R.layout.zonecontenttab_item_single_question_small, _CoverRequestOptions, _Glide, subject)
        else if (viewType == 24)//QuestionViewHolder
            QuestionViewHolder(parent, R.layout.zonecontenttab_item_triple_question, _CoverRequestOptions, _Glide, subject)
        else if (viewType == 25)//QuestionViewHolder
            QuestionViewHolder3(parent, R.layout.zonecontenttab_item_single_question_large, _CoverRequestOptions, _Glide, subject)
        else if (viewType == 26)//QuestionViewHolder
            QuestionViewHolder2(parent, R.layout.zonecontenttab_item_empty_question_small, subject)
        else if (viewType == 36)//QuestionViewHolder
            QuestionViewHolder2(parent, R.layout.zonecontenttab_item_empty_question_large, subject)

        else if (viewType == 27)//InfographicRender
            InfographicViewHolder(parent, R.layout.zonecontenttab_item_infographic_small, _CoverRequestOptions, _Glide, subject)
        else if (viewType == 37)//InfographicRender
            InfographicViewHolder(parent, R.layout.zonecontenttab_item_infographic_large, _CoverRequestOptions, _Glide, subject)

        else if (viewType in OTHER_OFFSET until OTHER_OFFSET * 2)//NativeAdRender
            // Only the band matters here, not the position added to it: every native ad in a band
            // shares one layout, and each band maps to one of three native-content layouts.
            ZoneAdsViewHolder(parent, R.layout.zonecontenttab_item_ads_native_content_small, _CoverRequestOptions, _Glide, subject)
        else if (viewType in OTHER_OFFSET * 2 until OTHER_OFFSET * 3)//NativeAdRender
            ZoneAdsViewHolder(parent, R.layout.zonecontenttab_item_ads_native_content_large_large, _CoverRequestOptions, _Glide, subject)
        else if (viewType in OTHER_OFFSET * 3 until OTHER_OFFSET * 4)//NativeAdRender
            ZoneAdsViewHolder(parent, R.layout.zonecontenttab_item_ads_native_content_large, _CoverRequestOptions, _Glide, subject)
        else if (viewType in OTHER_OFFSET * 4 until OTHER_OFFSET * 5)//VideoAdsRender
            // Band 4 is a shown video ad, which uses the small layout; band 5 is a hidden one
            // (isHidden), which uses the large layout.
            AdsVideoViewHolder(parent, R.layout.zonecontenttab_item_ads_native_video_small, _VideoRequestOptions, _Glide, subject)
        else if (viewType in OTHER_OFFSET * 5 until OTHER_OFFSET * 6)//VideoAdsRender
            AdsVideoViewHolder(parent, R.layout.zonecontenttab_item_ads_native_video_large, _VideoRequestOptions, _Glide, subject)
        else if (viewType in OTHER_OFFSET * 6 until OTHER_OFFSET * 7)//BannerAdsRender
            // Band 6 holds NativeAdItem2 rows that are not visible and use the small banner; band
            // 7 holds visible ones and uses the large banner.
            ZoneAdsViewHolder2(parent, R.layout.zonecontenttab_item_pr_banner_small, _RoundBannerRequestOptions, _Glide, subject)
        else if (viewType in OTHER_OFFSET * 7 until OTHER_OFFSET * 8)//BannerAdsRender
            ZoneAdsViewHolder2(parent, R.layout.zonecontenttab_item_pr_banner_large, _RoundBannerRequestOptions, _Glide, subject)
        else if (viewType in OTHER_OFFSET * 8 until OTHER_OFFSET * 9)//CoverCarousel
            // Band 8 holds collapsed ZoneGroup rows and band 9 expanded ones. The pageSize added
            // to the band only needs to stay below 1000.
            CoverCarouselHolder(parent, R.layout.zonecontenttab_item_coverages_small, _CoverRequestOptions, _Glide, subject)
        else if (viewType in OTHER_OFFSET * 9 until OTHER_OFFSET * 10)//CoverCarousel
            CoverCarouselHolder(parent, R.layout.zonecontenttab_item_coverages_large, _CoverRequestOptions, _Glide, subject)
        else throw RuntimeException("Not support type " + viewType)
    }

    /**
     * Decorations are added after the superclass call; if recyclerView is still null at that
     * point, addDecorations does nothing.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        addDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Removal is skipped once isReleased is true and runs before the superclass call, while
        // recyclerView is still available to removeItemDecoration.
        if (!isReleased) removeDecorations()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * A full refresh makes RecyclerView call getItemViewType again, so an AdsVideoItem whose
     * isHidden or hasMedia state changed gets a new band and re-evaluated dividers.
     */
    override fun onHolderAttached(item: AdsVideoItem) {
        notifyDataSetChanged()
    }

    /**
     * Clears the back-references on the current items before the list is replaced, so outgoing ad
     * items can no longer call back into this adapter.
     */
    override fun onBeforeUpdate() {
        items?.forEach {
            when (it) {
                is AdsVideoItem -> it.setListener(null)
                is NativeAdItem -> it.listener = null
                is NativeAdItem2 -> it.adsRef = null
            }
        }
    }

    /**
     * Gives each ad item in the new list a WeakReference to this adapter. A weak reference does
     * not keep the adapter from being garbage collected, so an item that outlives it cannot hold
     * it in memory.
     */
    override fun onAfterUpdate() {
        items?.forEach {
            when (it) {
                is AdsVideoItem -> it.setListener(WeakReference(this))
                is NativeAdItem -> it.listener = WeakReference(this)
                is NativeAdItem2 -> it.adsRef = WeakReference(this)
            }
        }
    }

    /**
     * Native ad changes can alter readiness, which the divider filters read, and the feedback and
     * dismissed flags, which choose the view type; a full refresh recomputes both.
     */
    override fun onAdsUpdated(item: NativeAdItem) {
        notifyDataSetChanged()
    }

    /**
     * Once a NativeAdItem2 is ready, its visible flag can move it between bands 6 and 7, and the
     * divider filters stop treating it as an empty ad row.
     */
    override fun onAdReady(item: NativeAdItem2) {
        notifyDataSetChanged()
    }

    /**
     * Does nothing when the adapter has no RecyclerView; onAttachedToRecyclerView calls this again
     * after attaching.
     */
    private fun addDecorations() {
        decorations.forEach {
            recyclerView?.addItemDecoration(it)
        }
    }

    /**
     * Removes the same instances held in decorations; this must run before that list is
     * reassigned.
     */
    private fun removeDecorations() {
        decorations.forEach {
            recyclerView?.removeItemDecoration(it)
        }
    }
}
