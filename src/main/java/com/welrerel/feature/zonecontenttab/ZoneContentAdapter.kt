/*
 * Connects a list of zone-content items to a RecyclerView and picks divider decorations from the
 * current layout config and zone theme. getItemViewType turns each item's class and state into an
 * int view type, and onCreateViewHolder turns that int back into a holder with a layout, Glide
 * options and the shared subject, so the two methods must stay in step. Ad and group items get
 * per-instance types made of a thousand-wide band plus their own index. Around every diff update,
 * ad items have their callback reference to this adapter cleared and then set again, and any ad
 * callback triggers a full refresh. setLayoutConfig and setZone rebuild the decorations, and
 * attach and detach add or remove them on the RecyclerView.
 */
package com.welrerel.feature.zonecontenttab

import com.welrerel.feature.zonecontenttab.item.setListener
import com.welrerel.feature.zonecontenttab.item.setAdsRef
import com.welrerel.feature.zonecontenttab.item.isFeedbackEnabled
import com.welrerel.feature.zonecontenttab.item.isDismissed
import com.welrerel.feature.zonecontenttab.item.isVisible
import com.welrerel.feature.zonecontenttab.item.ZoneItem
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.decoration.CenterLineDecoration
import com.welrerel.app.decoration.DecorationFilter
import com.welrerel.app.decoration.Divider
import com.welrerel.app.decoration.HorizontalDividerDecoration
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.zonecontent.subchannel.item.SubChannelList
import com.welrerel.zonecontent.subchannel.viewholder.SubChannelListViewHolder
import com.welrerel.feature.zonecontenttab.item.AdsVideoItem
import com.welrerel.feature.zonecontenttab.item.ActionGroupItem
import com.welrerel.feature.zonecontenttab.item.ActionItem
import com.welrerel.feature.zonecontenttab.item.BannerZoneItem
import com.welrerel.feature.zonecontenttab.item.CardToggleItem
import com.welrerel.feature.zonecontenttab.item.ContentZoneItem
import com.welrerel.feature.zonecontenttab.item.FollowPublisherList
import com.welrerel.feature.zonecontenttab.item.GroupActionItem
import com.welrerel.feature.zonecontenttab.item.IndexedItem
import com.welrerel.feature.zonecontenttab.item.InfographicItem
import com.welrerel.feature.zonecontenttab.item.MessageItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem2
import com.welrerel.feature.zonecontenttab.item.PollCoversItem
import com.welrerel.feature.zonecontenttab.item.PollCoversResultItem
import com.welrerel.feature.zonecontenttab.item.PollItem
import com.welrerel.feature.zonecontenttab.item.PollItemBase
import com.welrerel.feature.zonecontenttab.item.PollResultItem
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.feature.zonecontenttab.item.QuestionItem
import com.welrerel.feature.zonecontenttab.item.QuestionItem2
import com.welrerel.feature.zonecontenttab.item.QuestionZoneItem
import com.welrerel.feature.zonecontenttab.item.ReadGroupContentItem
import com.welrerel.feature.zonecontenttab.item.SectionItem
import com.welrerel.feature.zonecontenttab.item.SimpleQuestionZoneItem
import com.welrerel.feature.zonecontenttab.item.TopicGroupContentItem
import com.welrerel.feature.zonecontenttab.item.TopicZoneDetailItem
import com.welrerel.feature.zonecontenttab.item.TopicZoneItem
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem2
import com.welrerel.feature.zonecontenttab.item.ZoneContentItem2
import com.welrerel.feature.zonecontenttab.item.ZoneGroup
import com.welrerel.feature.zonecontenttab.viewholder.ActionViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.ActionViewHolder2
import com.welrerel.feature.zonecontenttab.viewholder.ContentPaddingViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.CoverCarouselHolder
import com.welrerel.feature.zonecontenttab.viewholder.InfographicViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.MultiPollLargeViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.MultiPollViewHolder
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
import com.welrerel.feature.zonecontenttab.viewholder.VideoViewHolder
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
import com.welrerel.feature.zonecontenttab.viewholder.ZonePromoteViewHolder
import com.welrerel.feature.zonevideotab.viewholder.VideoViewHolder as ZoneVideoViewHolder
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.viewholder.ErrorViewHolder
import com.welrerel.viewholder.MessageViewHolder
import com.welrerel.viewholder.ProgressViewHolder
import com.welrerel.viewholder.ShimmerViewHolder
import com.welrerel.feature.zonevideotab.item.VideoItem
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import java.lang.ref.WeakReference
import com.welrerel.app.theme.singleColorOf

/**
 * The five RequestOptions are handed to view holders by role: covers, publisher avatars, round
 * banners, videos and poll avatars. All holders share one Glide RequestManager. The adapter
 * implements the three ad listener interfaces so ad items can call back into it through the
 * WeakReferences set in onAfterUpdate.
 */
class ZoneContentAdapter(
        private val coverRequestOptions: RequestOptions,
        private val publisherRequestOptions: RequestOptions,
        private val roundBannerRequestOptions: RequestOptions,
        private val videoRequestOptions: RequestOptions,
        private val avatarRequestOptions: RequestOptions,
        private val glide: RequestManager
) : BaseDiffAdapter(), NativeAdItem.NativeAdListener2, AdsVideoItem.AdsLoadedCallback, NativeAdItem2.Listener {
    /**
     * Stays null until setLayoutConfig is called, and a null config falls to the else branch of
     * rebuildDecorations, so no decorations are built.
     */
    private var layoutConfig: LayoutConfig? = null
    /**
     * Source of the divider and center-line colors; it may be null, in which case the color
     * helpers run on null receivers.
     */
    private var zone: ThemeConfig2? = null
    /**
     * Holds the decoration instances currently added to the RecyclerView. removeDecorations
     * removes exactly these objects, so this list must not be replaced without removing them
     * first.
     */
    private var decorations: List<RecyclerView.ItemDecoration> = emptyList()

    /**
     * Rebuilds only when the config differs by equality, so passing the same config again keeps
     * the current decorations rather than removing and re-adding them.
     */
    fun setLayoutConfig(context: Context, layoutConfig: LayoutConfig) {
        if (layoutConfig != this.layoutConfig) {
            this.layoutConfig = layoutConfig
            rebuildDecorations(context)
        }
    }

    /**
     * Unlike setLayoutConfig, this always rebuilds, even when the same zone is passed again,
     * because the decoration colors come from it.
     */
    fun setZone(context: Context, zone: ThemeConfig2?) {
        this.zone = zone
        rebuildDecorations(context)
    }

    /**
     * The order matters: the old decorations are removed while the field still points at them,
     * then the list is replaced, then the new ones are added. Reassigning first would leave the
     * old decorations attached for good. While no RecyclerView is set, add and remove do nothing,
     * and onAttachedToRecyclerView adds the list later.
     */
    private fun rebuildDecorations(context: Context) {
        removeDecorations()
        decorations = when (layoutConfig) {
            LayoutConfig.SMALL -> {
                val resources = context.resources
                val dividerSmall = resources.getDimensionPixelSize(R.dimen.dividerSmall)
                val paddingHorizontal = resources.getDimensionPixelSize(R.dimen.contentPaddingHorizontal)
                val dividerLarge = resources.getDimensionPixelSize(R.dimen.dividerLarge)
                // The thin divider color comes from the zone label and its background from the
                // zone header; both helpers are called even when zone is null.
                val singleColor = zone?.label.singleColorOf()
                val centerColor = ShadowStyles.resolveCenterColor(zone?.header)
                // no separate divider color when it matches the icon color
                val dividerColor = run {
                    // For example, if the label and the unchecked icon resolve to the same color,
                    // dividerColor becomes null and both large dividers get a null color.
                    val iconColor = zone?.unchecked.iconNormalColorOf()
                    if (singleColor == iconColor) null else singleColor
                }

                // Four decorations, each with its own filter: a thin divider inset by the
                // horizontal content padding, two full-width large dividers that differ in their
                // boolean flag and filter, and a center line. For each adjacent pair of items, the
                // filter decides whether its decoration applies.
                listOf(
                        HorizontalDividerDecoration(
                                Divider(
                                        height = dividerSmall,
                                        paddingLeftRight = paddingHorizontal,
                                        color = singleColor,
                                        bgColor = centerColor
                                ),
                                false,
                                SmallDividerRule
                        ),
                        HorizontalDividerDecoration(
                                Divider(
                                        height = dividerLarge,
                                        paddingLeftRight = null,
                                        color = dividerColor,
                                        bgColor = null
                                ),
                                true,
                                LargeDividerRule
                        ),
                        HorizontalDividerDecoration(
                                Divider(
                                        height = dividerLarge,
                                        paddingLeftRight = null,
                                        color = dividerColor,
                                        bgColor = null
                                ),
                                false,
                                PollDividerRule
                        ),
                        CenterLineDecoration(
                                lineColor = centerColor,
                                callback = TrailingDividerRule
                        )
                )
            }
            // The large layout, like any other or null config, gets no decorations.
            LayoutConfig.LARGE -> emptyList()
            else -> emptyList()
        }
        // Adds the new list right away, so a rebuild while attached takes effect without
        // reattaching.
        addDecorations()
    }

    /**
     * Runs before the item list is replaced, so ad items in the outgoing list stop holding a
     * callback to this adapter. diffItems being null leaves nothing to clear.
     */
    override fun onBeforeUpdate() {
        diffItems?.forEach {
            when (it) {
                is AdsVideoItem -> it.setListener(null)
                is NativeAdItem -> it.setListener(null)
                is NativeAdItem2 -> it.setAdsRef(null)
            }
        }
    }

    /**
     * Once the new list is in place, each ad item in it gets a WeakReference to this adapter, so
     * an ad can call back without keeping the adapter alive.
     */
    override fun onAfterUpdate() {
        diffItems?.forEach {
            when (it) {
                is AdsVideoItem -> it.setListener(WeakReference(this))
                is NativeAdItem -> it.setListener(WeakReference(this))
                is NativeAdItem2 -> it.setAdsRef(WeakReference(this))
            }
        }
    }

    /**
     * Fixed item classes use constants 0 to 40, and a state flag picks the second constant of a
     * pair, such as 6 and 35 for a section without or with "show more". The first matching branch
     * wins, so an item that matches several classes gets the earliest one. Ad and group items add
     * their own index to a band base. Ads at different positions therefore get different view
     * types, and RecyclerView never reuses one ad's holder for another. Any other item type
     * throws.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is ProgressItem -> 0
            is CommentItem -> 1
            is ErrorItem -> 2
            is ZoneArticleItem -> 3// article zone
            is ContentZoneItem -> 4
            is ZoneArticleItem2 -> 5
            is SectionItem -> if (item.isShowMore) 35 else 6
            is ReadGroupContentItem -> 7
            is ZoneContentItem2 -> 8
            is TopicGroupContentItem -> 9
            is TopicZoneItem -> 10
            is TopicZoneDetailItem -> 33
            is IndexedItem -> 11
            is SubChannelList -> 12
            is VideoItem -> if (item.isDark) 28 else 13
            is MessageItem -> if (item.isVisible) 37 else 14
            is ActionItem -> if (item.isVisible) 38 else 15
            is GroupActionItem -> 16
            is ActionGroupItem -> 34
            is PromoZoneItem -> 17
            is BannerZoneItem -> 18
            is FollowPublisherList -> if (item.isExpanded) 39 else 19
            is CardToggleItem -> if (item.isChecked) 40 else 20
            is PollCoversItem -> 21
            is PollCoversResultItem -> 29
            is PollItem -> 22
            is PollResultItem -> 30
            is QuestionItem -> 23
            is QuestionZoneItem -> 24
            is QuestionItem2 -> 25
            is SimpleQuestionZoneItem -> if (item.isPinned) 31 else 26
            is InfographicItem -> if (item.isLarge) 32 else 27
            is NativeAdItem -> when {
                // Feedback being disabled is checked first, so the dismissed flag only matters
                // when feedback is enabled. For example, position 5 with feedback enabled and not
                // dismissed gives 2005, and onCreateViewHolder maps the 2000 band to the
                // large_large native layout.
                !item.isFeedbackEnabled -> item.position + 1000
                // The offset added to each base must stay within 0 to 999 to land in its own band.
                // Position 1000 here would give 4000, which onCreateViewHolder reads as a video
                // ad.
                item.isDismissed -> item.position + 3000
                else -> item.position + 2000
            }
            is AdsVideoItem -> if (item.isHidden) item.index + 5000 else item.index + 4000
            is NativeAdItem2 -> if (item.isVisible) item.adsIndex + 7000 else item.adsIndex + 6000
            is ZoneGroup -> if (item.isExpanded) item.pageSize + 9000 else item.pageSize + 8000
            else -> throw RuntimeException("Not support item $item")
        }
    }

    /**
     * Reverses getItemViewType: each fixed type or band gives one holder class and layout. Pairs
     * such as 13 and 28 or 19 and 39 share a holder class and differ only in the small or large
     * layout. Holders that react to user input receive subject. Any type not listed throws, so a
     * new constant in getItemViewType needs a branch here too.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> =
            when {
                viewType == 0 -> ProgressViewHolder(parent, R.layout.share_item_loading)
                // ErrorItem is type 2, while CommentItem is type 1 and is shown with
                // MessageViewHolder on the empty layout.
                viewType == 2 -> ErrorViewHolder(parent, R.layout.share_item_error, subject)
                viewType == 1 -> MessageViewHolder(parent, R.layout.share_item_empty, subject)
                viewType == 3 -> ZoneContentViewHolder2<ZoneItem>(parent, R.layout.zonecontenttab_item_single_article_small, coverRequestOptions, glide, subject)// article zone
                viewType == 4 -> ZoneContentViewHolder<ZoneItem>(parent, R.layout.zonecontenttab_item_triple_article, coverRequestOptions, glide, subject)
                viewType == 5 -> ZoneItemViewHolder(parent, R.layout.zonecontenttab_item_single_article_large, coverRequestOptions, glide, subject)
                viewType == 6 -> TitleViewHolder(parent, R.layout.zonecontenttab_item_title_small)
                viewType == 35 -> TitleViewHolder(parent, R.layout.zonecontenttab_item_title_large)
                viewType == 7 -> ContentPaddingViewHolder(parent, R.layout.zonecontenttab_item_single_article_small, coverRequestOptions, glide, subject)
                viewType == 8 -> SubtitlePaddingViewHolder(parent, R.layout.zonecontenttab_item_triple_article, coverRequestOptions, glide, subject)
                viewType == 9 -> ZoneCoverViewHolder(parent, R.layout.zonecontenttab_group_item_large, coverRequestOptions, glide, subject)
                viewType == 10 -> ZoneActionViewHolder(parent, R.layout.zonecontenttab_item_action_small, subject)
                viewType == 33 -> ZoneActionDividerViewHolder(parent, R.layout.zonecontenttab_item_action_large, subject)
                viewType == 11 -> ZonePromoteViewHolder(parent, R.layout.zonecontenttab_item_promote, subject)
                viewType == 12 -> SubChannelListViewHolder(parent, R.layout.share_item_channelzones, coverRequestOptions, glide, subject)
                // VideoItem uses the holder imported as ZoneVideoViewHolder, while the 4000 and
                // 5000 ad bands below use this package's own VideoViewHolder.
                viewType == 13 -> ZoneVideoViewHolder(parent, R.layout.zonevideotab_item_video_small, videoRequestOptions, glide, subject)
                viewType == 28 -> ZoneVideoViewHolder(parent, R.layout.zonevideotab_item_video_large, videoRequestOptions, glide, subject)
                viewType == 14 -> NoticeViewHolder(parent, R.layout.zonecontenttab_item_personal_small, glide, subject)
                viewType == 37 -> NoticeViewHolder(parent, R.layout.zonecontenttab_item_personal_large, glide, subject)
                viewType == 15 -> ActionViewHolder(parent, R.layout.zonecontenttab_item_personal_action_small, subject)
                viewType == 38 -> ActionViewHolder(parent, R.layout.zonecontenttab_item_personal_action_large, subject)
                viewType == 16 -> ZoneActionViewHolder2(parent, R.layout.zonecontenttab_item_action_small, subject)
                viewType == 34 -> ZoneDividerViewHolder(parent, R.layout.zonecontenttab_item_action_large, subject)
                viewType == 17 -> ShimmerViewHolder(parent, R.layout.zonecontenttab_item_article_shimmer_small)
                viewType == 18 -> ShimmerViewHolder(parent, R.layout.zonecontenttab_item_article_shimmer_large)
                viewType == 19 -> PublisherSuggestViewHolder(parent, R.layout.zonecontenttab_item_suggest_publisher_small, publisherRequestOptions, glide, subject)
                viewType == 39 -> PublisherSuggestViewHolder(parent, R.layout.zonecontenttab_item_suggest_publisher_large, publisherRequestOptions, glide, subject)
                viewType == 20 -> ActionViewHolder2(parent, R.layout.zonecontenttab_item_suggest_action_small, subject)
                viewType == 40 -> ActionViewHolder2(parent, R.layout.zonecontenttab_item_suggest_action_large, subject)
                viewType == 21 -> PollSingleViewHolder(parent, R.layout.zonecontenttab_item_poll_single_small, coverRequestOptions, avatarRequestOptions, glide, subject)
                viewType == 29 -> PollViewHolder(parent, R.layout.zonecontenttab_item_poll_single_large, coverRequestOptions, avatarRequestOptions, glide, subject)
                viewType == 22 -> MultiPollViewHolder(parent, R.layout.zonecontenttab_item_poll_multi_small, avatarRequestOptions, glide, subject)
                viewType == 30 -> MultiPollLargeViewHolder(parent, R.layout.zonecontenttab_item_poll_multi_large, avatarRequestOptions, glide, subject)
                viewType == 23 -> QuestionViewHolder4(parent, R.layout.zonecontenttab_item_single_question_small, coverRequestOptions, glide, subject)
                viewType == 24 -> QuestionViewHolder(parent, R.layout.zonecontenttab_item_triple_question, coverRequestOptions, glide, subject)
                viewType == 25 -> QuestionViewHolder3(parent, R.layout.zonecontenttab_item_single_question_large, coverRequestOptions, glide, subject)
                viewType == 26 -> QuestionViewHolder2(parent, R.layout.zonecontenttab_item_empty_question_small, subject)
                viewType == 31 -> QuestionViewHolder2(parent, R.layout.zonecontenttab_item_empty_question_large, subject)
                viewType == 27 -> InfographicViewHolder(parent, R.layout.zonecontenttab_item_infographic_small, coverRequestOptions, glide, subject)
                viewType == 32 -> InfographicViewHolder(parent, R.layout.zonecontenttab_item_infographic_large, coverRequestOptions, glide, subject)
                // The range checks must match the bases in getItemViewType: 1000 for feedback
                // disabled (small), 2000 for a ready native ad (large_large) and 3000 for a
                // dismissed one (large).
                viewType in 1000 until 2000 -> ZoneAdsViewHolder(parent, R.layout.zonecontenttab_item_ads_native_content_small, coverRequestOptions, glide, subject)
                viewType in 2000 until 3000 -> ZoneAdsViewHolder(parent, R.layout.zonecontenttab_item_ads_native_content_large_large, coverRequestOptions, glide, subject)
                viewType in 3000 until 4000 -> ZoneAdsViewHolder(parent, R.layout.zonecontenttab_item_ads_native_content_large, coverRequestOptions, glide, subject)
                // AdsVideoItem bands: 4000 when shown and 5000 when hidden, each with its own
                // video ad layout.
                viewType in 4000 until 5000 -> VideoViewHolder(parent, R.layout.zonecontenttab_item_ads_native_video_small, videoRequestOptions, glide, subject)
                viewType in 5000 until 6000 -> VideoViewHolder(parent, R.layout.zonecontenttab_item_ads_native_video_large, videoRequestOptions, glide, subject)
                // NativeAdItem2 bands: 6000 when not visible and 7000 when visible, using the
                // round banner options.
                viewType in 6000 until 7000 -> ZoneAdsViewHolder2(parent, R.layout.zonecontenttab_item_pr_banner_small, roundBannerRequestOptions, glide, subject)
                viewType in 7000 until 8000 -> ZoneAdsViewHolder2(parent, R.layout.zonecontenttab_item_pr_banner_large, roundBannerRequestOptions, glide, subject)

                // ZoneGroup bands encode pageSize. A group with pageSize 3 gives 8003 collapsed or
                // 9003 expanded, and gets the small or large coverage carousel.
                viewType in 8000 until 9000 -> CoverCarouselHolder(parent, R.layout.zonecontenttab_item_coverages_small, coverRequestOptions, glide, subject)
                viewType in 9000 until 10000 -> CoverCarouselHolder(parent, R.layout.zonecontenttab_item_coverages_large, coverRequestOptions, glide, subject)
                else -> throw RuntimeException("Not support type $viewType")
            }

    /**
     * Decorations built while detached were never added to any RecyclerView, so they are added
     * here after the base class handles attachment.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        addDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Decorations are removed before the base class runs its detach logic, and this step is
        // skipped once the base reports the adapter as released.
        if (!isReleased) {
            removeDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * A full refresh recomputes every view type and decoration, since an ad's hidden, visible or
     * ready state feeds both getItemViewType and the divider filters.
     */
    override fun onHolderAttached(item: AdsVideoItem) {
        notifyDataSetChanged()
    }

    /**
     * Same full refresh as the other ad callbacks, for changes to a native ad.
     */
    override fun onAdsUpdated(item: NativeAdItem) {
        notifyDataSetChanged()
    }

    /**
     * Same full refresh, for a NativeAdItem2 that has become ready.
     */
    override fun onAdReady(item: NativeAdItem2) {
        notifyDataSetChanged()
    }

    private fun addDecorations() {
        // The safe call makes this a no-op while recyclerView is null, and the decorations stay in
        // the list for a later add.
        decorations.forEach { recyclerView?.addItemDecoration(it) }
    }

    private fun removeDecorations() {
        // Removes the same instances that were added, which is why decorations is only replaced
        // inside rebuildDecorations.
        decorations.forEach { recyclerView?.removeItemDecoration(it) }
    }

    /**
     * Each filter gets an item and the item after it, with next null for the last item, and
     * returns whether that decoration applies to the pair.
     */
    companion object {
        /**
         * Thin divider after article, content, video, message and question items and after ready
         * native ads, unless the next item starts a block that gets its own divider or the list
         * ends.
         */
        private object SmallDividerRule : DecorationFilter {
            override fun shouldDecorate(item: ListItem, next: ListItem?): Boolean {
                val isTarget = when (item) {
                    is ZoneArticleItem,
                    is ContentZoneItem,
                    is ReadGroupContentItem,
                    is ZoneContentItem2,
                    is SubChannelList,
                    is VideoItem,
                    is MessageItem,
                    is QuestionItem,
                    is QuestionZoneItem,
                    is SimpleQuestionZoneItem -> true
                    is NativeAdItem -> item.isReady()
                    is NativeAdItem2 -> item.isReady()
                    else -> false
                }
                // For example, a ZoneArticleItem followed by a SectionItem gets no thin divider,
                // while the same article followed by another article does.
                val isNotNeighbor = when (next) {
                    is SectionItem,
                    is MessageItem,
                    is ZoneGroup,
                    is InfographicItem -> true
                    is AdsVideoItem -> next.hasMedia
                    // The last item never gets a thin divider.
                    null -> true
                    else -> false
                }
                return isTarget && !isNotNeighbor
            }
        }

        /**
         * Large divider after section, message, poll, group, infographic and video-ad-with-media
         * items, whatever follows, except after the last item.
         */
        private object LargeDividerRule : DecorationFilter {
            override fun shouldDecorate(item: ListItem, next: ListItem?): Boolean {
                val isTarget = when (item) {
                    is SectionItem,
                    is MessageItem,
                    is PollItemBase,
                    is ZoneGroup,
                    is InfographicItem -> true
                    is AdsVideoItem -> item.hasMedia
                    else -> false
                }
                // Unlike the other rules, the kind of the next item does not matter here, only
                // whether there is one.
                return next != null && isTarget
            }
        }

        // trailing divider for topic, action, group, card toggle, poll, zone group and infographic items
        private object PollDividerRule : DecorationFilter {
            /**
             * A poll followed by another poll passes the large rule but not this one, because the
             * next item is a poll. A poll followed by an article passes both rules.
             */
            override fun shouldDecorate(item: ListItem, next: ListItem?): Boolean {
                val isTarget = when (item) {
                    is TopicZoneItem,
                    is ActionItem,
                    is GroupActionItem,
                    is CardToggleItem,
                    is PollItemBase,
                    is ZoneGroup,
                    is InfographicItem -> true
                    is AdsVideoItem -> item.hasMedia
                    else -> false
                }
                // Both an item after which the list ends and a following block with its own
                // divider suppress this one, with null counting as end of list.
                val isNotNeighbor = when (next) {
                    is SectionItem,
                    is MessageItem,
                    is PollItemBase,
                    is ZoneGroup,
                    is InfographicItem,
                    null -> true
                    else -> false
                }
                // Both conditions are needed: the item must be a target and the next item must not
                // be in the excluded group.
                return isTarget && !isNotNeighbor
            }
        }

        /**
         * Adds the center line only to ads with nothing to show yet: native ads that are not ready
         * and video ads without media. The next item is ignored, and all other items get no line.
         */
        private object TrailingDividerRule : DecorationFilter {
            override fun shouldDecorate(item: ListItem, next: ListItem?): Boolean {
                // Once a native ad becomes ready, this rule stops matching and the thin divider
                // rule starts, so a ready ad gets a divider instead of a center line.
                return when (item) {
                    is NativeAdItem -> !item.isReady()
                    is NativeAdItem2 -> !item.isReady()
                    is AdsVideoItem -> !item.hasMedia
                    else -> false
                }
            }
        }
    }
}
