/*
 * Holds the app's remote configuration as one immutable data class. The constructor stores every
 * section as a nullable value, and the public getters put a default-constructed section in place
 * of any null, so callers never see null. The companion builds zone, region, changed-zone,
 * video-zone and publisher data from comma-separated, pipe-delimited strings, most of them read
 * from string resources, and these values feed the fallback ZoneSetting. Each parser follows the
 * same steps: split on commas, drop trailing empty entries, split each entry on '|', and discard
 * entries with too few fields through mapNotNull. The only way shown to derive a changed instance
 * is withShareSetting, which goes through copy.
 */
package com.welrerel.repository.model.setting

import com.welrerel.R
import com.welrerel.app.AppContext
import com.welrerel.repository.model.ChangeZone
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.VideoZone
import com.welrerel.repository.model.Zone

/**
 * Each section is kept as a private nullable value, so a missing section can be told apart from a
 * supplied one. Because this is a data class, equals, hashCode, toString and copy work on these
 * stored values, not on the getter results. An instance built with null for a section is therefore
 * not equal to one built with that section's default, even though both getters return a default.
 * Every parameter defaults to null, so Setting() gives an instance in which every getter falls
 * back.
 */
data class Setting(private val _AdsContentBodySetting: AdsContentBodySetting? = null,
                   private val _AdsCommentSetting: AdsCommentSetting? = null,
                   private val _AdsPollSetting: AdsPollSetting? = null,
                   private val _AdsQaSetting: AdsQaSetting? = null,
                   private val _AdsVideoContentSetting: AdsVideoContentSetting? = null,
                   private val _AdsVideoDetailSetting: AdsVideoDetailSetting? = null,
                   private val _AdsVideoRollSetting: AdsVideoRollSetting? = null,
                   private val _AdsVideoRollSettingV2: AdsVideoRollSetting? = null,
                   private val _AdsWelcomeSetting: AdsWelcomeSetting? = null,
                   private val _ArticleSetting: ArticleSetting? = null,
                   private val _BlockZoneSetting: BlockZoneSetting? = null,
                   private val _BookmarkSyncPopupSetting: BookmarkSyncPopupSetting? = null,
                   private val _ChannelSetting: ChannelSetting? = null,
                   private val _ClusterSetting: ClusterSetting? = null,
                   private val _CommentSetting: CommentSetting? = null,
                   private val _ContentViewStackSetting: ContentViewStackSetting? = null,
                   private val _DataPackageSetting: DataPackageSetting? = null,
                   private val _DescriptionShowHideSetting: DescriptionShowHideSetting? = null,
                   private val _HideSetting: HideSetting? = null,
                   private val _HistoryBannerSetting: HistoryBannerSetting? = null,
                   private val _HomePopupSetting: HomePopupSetting? = null,
                   private val _ImageSetting: ImageSetting? = null,
                   private val _ImagePresetSetting: ImagePresetSetting? = null,
                   private val _ImpressionSetting: ImpressionSetting? = null,
                   private val _InAppNotiSetting: InAppNotiSetting? = null,
                   private val _InviteFriendSetting: InviteFriendSetting? = null,
                   private val _LiveScoreSetting: LiveScoreSetting? = null,
                   private val _LocalPushSetting: LocalPushSetting? = null,
                   private val _LoginSetting: LoginSetting? = null,
                   private val _LogSetting: LogSetting? = null,
                   private val _NoConnectionSetting: NoConnectionSetting? = null,
                   private val _OnBoardingSetting: OnBoardingSetting? = null,
                   private val _PersonalBannerSetting: PersonalBannerSetting? = null,
                   private val _PersonalSetting: PersonalSetting? = null,
                   private val _PlaceHolderSetting: PlaceHolderSetting? = null,
                   private val _PollSetting: PollSetting? = null,
                   private val _PrContentRelatedSetting: PrContentRelatedSetting? = null,
                   private val _PrVideoDetailBannerSetting: PrVideoDetailBannerSetting? = null,
                   private val _PrVideoDetailNativeSetting: PrVideoDetailNativeSetting? = null,
                   private val _PrZoneContentBannerSetting: PrZoneContentBannerSetting? = null,
                   private val _PrZoneContentNativeSetting: PrZoneContentNativeSetting? = null,
                   private val _PrZoneVideoBannerSetting: PrZoneVideoBannerSetting? = null,
                   private val _PrZoneVideoNativeSetting: PrZoneVideoNativeSetting? = null,
                   private val _ReadArticleSetting: ReadArticleSetting? = null,
                   private val _RedDotSetting: RedDotSetting? = null,
                   private val _ReloadSetting: ReloadSetting? = null,
                   private val _ReportSetting: ReportSetting? = null,
                   private val _SectionBoxesSetting: SectionBoxesSetting? = null,
                   private val _ShareSetting: ShareSetting? = null,
                   private val _SpotlightSetting: SpotlightSetting? = null,
                   private val _VideoDetailV2Setting: VideoDetailV2Setting? = null,
                   private val _SuggestPublisherSetting: SuggestPublisherSetting? = null,
                   private val _TabSetting: TabSetting? = null,
                   private val _TextSizeLayoutSetting: TextSizeLayoutSetting? = null,
                   private val _TitleSizeLayoutSetting: TitleSizeLayoutSetting? = null,
                   private val _UpdateSetting: UpdateSetting? = null,
                   private val _QaNewsTabSetting: QaNewsTabSetting? = null,
                   private val _VideoSetting: VideoSetting? = null,
                   private val _ZingCampaignSetting: ZingCampaignSetting? = null,
                   private val _ZoneSetting: ZoneSetting? = null,
                   private val _NotificationCenterSetting: NotificationCenterSetting? = null,
                   private val _TopicSetting: TopicSetting? = null,
                   private val _ContentTypeSetting: ContentTypeSetting? = null) {
    // Each getter evaluates its elvis expression again on every access. When the stored value is
    // null, every read builds a new default object, so callers should not expect two reads to
    // return the same instance.
    val adsCommentSetting: AdsCommentSetting
        get() = _AdsCommentSetting ?: AdsCommentSetting()

    val adsContentBodySetting: AdsContentBodySetting
        get() = _AdsContentBodySetting ?: AdsContentBodySetting()

    val adsPollSetting: AdsPollSetting
        get() = _AdsPollSetting ?: AdsPollSetting()

    val adsQaSetting: AdsQaSetting
        get() = _AdsQaSetting ?: AdsQaSetting()

    val adsVideoContentSetting: AdsVideoContentSetting
        get() = _AdsVideoContentSetting ?: AdsVideoContentSetting()

    val adsVideoDetailSetting: AdsVideoDetailSetting
        get() = _AdsVideoDetailSetting ?: AdsVideoDetailSetting()

    val adsVideoRollSetting: AdsVideoRollSetting
        get() = _AdsVideoRollSetting ?: AdsVideoRollSetting()

    // The V2 value reuses the AdsVideoRollSetting type but falls back on its own. A null V2 value
    // gets a fresh default and never borrows the value behind adsVideoRollSetting.
    val adsVideoRollSettingV2: AdsVideoRollSetting
        get() = _AdsVideoRollSettingV2 ?: AdsVideoRollSetting()

    val adsWelcomeSetting: AdsWelcomeSetting
        get() = _AdsWelcomeSetting ?: AdsWelcomeSetting()

    val articleSetting: ArticleSetting
        get() = _ArticleSetting ?: ArticleSetting()

    val blockZoneSetting: BlockZoneSetting
        get() = _BlockZoneSetting ?: BlockZoneSetting()

    val bookmarkSyncPopupSetting: BookmarkSyncPopupSetting
        get() = _BookmarkSyncPopupSetting ?: BookmarkSyncPopupSetting()

    val channelSetting: ChannelSetting
        get() = _ChannelSetting ?: ChannelSetting()

    // This getter is also passed into the fallback ZoneSetting built by zoneSetting, so a supplied
    // content type setting reaches that default too.
    val contentTypeSetting: ContentTypeSetting
        get() = _ContentTypeSetting ?: ContentTypeSetting()

    val dataPackageSetting: DataPackageSetting
        get() = _DataPackageSetting ?: DataPackageSetting()

    val descriptionShowHideSetting: DescriptionShowHideSetting
        get() = _DescriptionShowHideSetting ?: DescriptionShowHideSetting()

    val hideSetting: HideSetting
        get() = _HideSetting ?: HideSetting()

    val homePopupSetting: HomePopupSetting
        get() = _HomePopupSetting ?: HomePopupSetting()

    val imagePresetSetting: ImagePresetSetting
        get() = _ImagePresetSetting ?: ImagePresetSetting()

    val inAppNotiSetting: InAppNotiSetting
        get() = _InAppNotiSetting ?: InAppNotiSetting()

    val liveScoreSetting: LiveScoreSetting
        get() = _LiveScoreSetting ?: LiveScoreSetting()

    val localPushSetting: LocalPushSetting
        get() = _LocalPushSetting ?: LocalPushSetting()

    val logSetting: LogSetting
        get() = _LogSetting ?: LogSetting()

    val noConnectionSetting: NoConnectionSetting
        get() = _NoConnectionSetting ?: NoConnectionSetting()

    val personalBannerSetting: PersonalBannerSetting
        get() = _PersonalBannerSetting ?: PersonalBannerSetting()

    val personalSetting: PersonalSetting
        get() = _PersonalSetting ?: PersonalSetting()

    val qaNewsTabSetting: QaNewsTabSetting
        get() = _QaNewsTabSetting ?: QaNewsTabSetting()

    val readArticleSetting: ReadArticleSetting
        get() = _ReadArticleSetting ?: ReadArticleSetting()

    val redDotSetting: RedDotSetting
        get() = _RedDotSetting ?: RedDotSetting()

    val sectionBoxesSetting: SectionBoxesSetting
        get() = _SectionBoxesSetting ?: SectionBoxesSetting()

    val clusterSetting: ClusterSetting
        get() = _ClusterSetting ?: ClusterSetting()

    val commentSetting: CommentSetting
        get() = _CommentSetting ?: CommentSetting()

    val contentViewStackSetting: ContentViewStackSetting
        get() = _ContentViewStackSetting ?: ContentViewStackSetting()

    val historyBannerSetting: HistoryBannerSetting
        get() = _HistoryBannerSetting ?: HistoryBannerSetting()

    val imageSetting: ImageSetting
        get() = _ImageSetting ?: ImageSetting()

    val impressionSetting: ImpressionSetting
        get() = _ImpressionSetting ?: ImpressionSetting()

    val inviteFriendSetting: InviteFriendSetting
        get() = _InviteFriendSetting ?: InviteFriendSetting()

    val loginSetting: LoginSetting
        get() = _LoginSetting ?: LoginSetting()

    val onBoardingSetting: OnBoardingSetting
        get() = _OnBoardingSetting ?: OnBoardingSetting()

    val placeHolderSetting: PlaceHolderSetting
        get() = _PlaceHolderSetting ?: PlaceHolderSetting()

    val pollSetting: PollSetting
        get() = _PollSetting ?: PollSetting()

    val prContentRelatedSetting: PrContentRelatedSetting
        get() = _PrContentRelatedSetting ?: PrContentRelatedSetting()

    val prZoneContentBannerSetting: PrZoneContentBannerSetting
        get() = _PrZoneContentBannerSetting ?: PrZoneContentBannerSetting()

    val prZoneContentNativeSetting: PrZoneContentNativeSetting
        get() = _PrZoneContentNativeSetting ?: PrZoneContentNativeSetting()

    val prZoneVideoBannerSetting: PrZoneVideoBannerSetting
        get() = _PrZoneVideoBannerSetting ?: PrZoneVideoBannerSetting()

    val prZoneVideoNativeSetting: PrZoneVideoNativeSetting
        get() = _PrZoneVideoNativeSetting ?: PrZoneVideoNativeSetting()

    val prVideoDetailBannerSetting: PrVideoDetailBannerSetting
        get() = _PrVideoDetailBannerSetting ?: PrVideoDetailBannerSetting()

    val prVideoDetailNativeSetting: PrVideoDetailNativeSetting
        get() = _PrVideoDetailNativeSetting ?: PrVideoDetailNativeSetting()

    val reloadSetting: ReloadSetting
        get() = _ReloadSetting ?: ReloadSetting()

    val reportSetting: ReportSetting
        get() = _ReportSetting ?: ReportSetting()

    val shareSetting: ShareSetting
        get() = _ShareSetting ?: ShareSetting()

    // copy replaces only the share section and keeps every other stored value as it was, including
    // nulls, so the other getters keep their fallback behaviour on the new instance. The receiver
    // itself is left unchanged.
    fun withShareSetting(shareSetting: ShareSetting): Setting = copy(_ShareSetting = shareSetting)

    val spotlightSetting: SpotlightSetting
        get() = _SpotlightSetting ?: SpotlightSetting()

    val suggestPublisherSetting: SuggestPublisherSetting
        get() = _SuggestPublisherSetting ?: SuggestPublisherSetting()

    val tabSetting: TabSetting
        get() = _TabSetting ?: TabSetting()

    val textSizeLayoutSetting: TextSizeLayoutSetting
        get() = _TextSizeLayoutSetting ?: TextSizeLayoutSetting()

    val titleSizeLayoutSetting: TitleSizeLayoutSetting
        get() = _TitleSizeLayoutSetting ?: TitleSizeLayoutSetting()

    val updateSetting: UpdateSetting
        get() = _UpdateSetting ?: UpdateSetting()

    val videoDetailV2Setting: VideoDetailV2Setting
        get() = _VideoDetailV2Setting ?: VideoDetailV2Setting()

    val videoSetting: VideoSetting
        get() = _VideoSetting ?: VideoSetting()

    val zingCampaignSetting: ZingCampaignSetting
        get() = _ZingCampaignSetting ?: ZingCampaignSetting()

    // When no ZoneSetting was supplied, one is assembled by position from the companion's values,
    // with null in the remaining slots. The argument order must match ZoneSetting's constructor
    // exactly: allZones, fixedZones, regions, defaultZones, updateZones and excludedZones all
    // share the type List<Zone>, so swapping two of them would still compile. getTopPublishers
    // parses topPublishers again on every access, and domainIcon is passed both to that parser and
    // as its own argument.
    val zoneSetting: ZoneSetting
        get() = _ZoneSetting ?: ZoneSetting(
                null, null, null, null,
                allZones,
                fixedZones,
                regions,
                defaultZones,
                updateZones,
                excludedZones,
                changedZones,
                getTopPublishers(topPublishers, domainIcon),
                defaultVideoZones,
                domainIcon,
                null, null, null, null, null, null, null, null, null, null, null,
                contentTypeSetting)

    val notificationCenterSetting: NotificationCenterSetting
        get() = _NotificationCenterSetting ?: NotificationCenterSetting()

    val topicSetting: TopicSetting
        get() = _TopicSetting ?: TopicSetting()

    // These initializers run once, when the class is first initialized, and read their strings
    // through AppContext at that moment. Later resource changes are not picked up. A null input to
    // a parser, or a string with no usable entries, leaves an empty list instead of failing.
    companion object {
        val defaultZones: List<Zone> = getZones(AppContext.getString(R.string.setting_default_zones), false) ?: emptyList()

        val allZones: List<Zone> = getZones(AppContext.getString(R.string.setting_all_zones), false) ?: emptyList()

        val fixedZones: List<Zone> = getZones(AppContext.getString(R.string.setting_fixed_zones), true) ?: emptyList()

        val updateZones: List<Zone> = getZones(AppContext.getString(R.string.setting_updated_zones), false) ?: emptyList()

        // This list is not parsed from any source and stays empty. It still fills its slot in the
        // fallback ZoneSetting.
        val excludedZones: List<Zone> = emptyList()

        // getChangeZones keeps the two fields in their written order, unlike getZones, which swaps
        // them.
        val changedZones: List<ChangeZone> = getChangeZones(AppContext.getString(R.string.setting_changed_zones)) ?: emptyList()

        // The region list is parsed from an inline literal instead of a resource, and its regions
        // are built as non-fixed zones. Each entry has three pipe-separated fields, but getZones
        // reads only the first two, so the third field of every entry is ignored.
        val regions: List<Zone> = getZones("H\u00e0 N\u1ed9i|r_H\u00e0 N\u1ed9i|29,TP. HCM|r_TP. HCM|50,An Giang|r_An Giang|67,B\u1eafc Giang|r_B\u1eafc Giang|98,B\u1eafc K\u1ea1n|r_B\u1eafc K\u1ea1n|97,B\u1ea1c Li\u00eau|r_B\u1ea1c Li\u00eau|94,B\u1eafc Ninh|r_B\u1eafc Ninh|99,B\u1ebfn Tre|r_B\u1ebfn Tre|71,B\u00ecnh \u0110\u1ecbnh|r_B\u00ecnh \u0110\u1ecbnh|77,B\u00ecnh D\u01b0\u01a1ng|r_B\u00ecnh D\u01b0\u01a1ng|61,B\u00ecnh Ph\u01b0\u1edbc|r_B\u00ecnh Ph\u01b0\u1edbc|93,B\u00ecnh Thu\u1eadn|r_B\u00ecnh Thu\u1eadn|86,BR-VT|r_BR-VT|72,C\u00e0 Mau|r_C\u00e0 Mau|69,C\u1ea7n Th\u01a1|r_C\u1ea7n Th\u01a1|65,Cao B\u1eb1ng|r_Cao B\u1eb1ng|11,\u0110\u00e0 N\u1eb5ng|r_\u0110\u00e0 N\u1eb5ng|43,\u0110\u0103k L\u0103k|r_\u0110\u0103k L\u0103k|47,\u0110\u0103k N\u00f4ng|r_\u0110\u0103k N\u00f4ng|48,\u0110i\u1ec7n Bi\u00ean|r_\u0110i\u1ec7n Bi\u00ean|27,\u0110\u1ed3ng Nai|r_\u0110\u1ed3ng Nai|60,\u0110\u1ed3ng Th\u00e1p|r_\u0110\u1ed3ng Th\u00e1p|66,Gia Lai|r_Gia Lai|81,H\u00e0 Giang|r_H\u00e0 Giang|23,H\u00e0 Nam|r_H\u00e0 Nam|90,H\u00e0 T\u0129nh|r_H\u00e0 T\u0129nh|38,H\u1ea3i D\u01b0\u01a1ng|r_H\u1ea3i D\u01b0\u01a1ng|34,H\u1ea3i Ph\u00f2ng|r_H\u1ea3i Ph\u00f2ng|15,H\u1eadu Giang|r_H\u1eadu Giang|95,H\u00f2a B\u00ecnh|r_H\u00f2a B\u00ecnh|28,H\u01b0ng Y\u00ean|r_H\u01b0ng Y\u00ean|89,Kh\u00e1nh H\u00f2a|r_Kh\u00e1nh H\u00f2a|79,Ki\u00ean Giang|r_Ki\u00ean Giang|68,Kon Tum|r_Kon Tum|82,Lai Ch\u00e2u|r_Lai Ch\u00e2u|25,L\u00e2m \u0110\u1ed3ng|r_L\u00e2m \u0110\u1ed3ng|49,L\u1ea1ng S\u01a1n|r_L\u1ea1ng S\u01a1n|12,L\u00e0o Cai|r_L\u00e0o Cai|24,Long An|r_Long An|62,Nam \u0110\u1ecbnh|r_Nam \u0110\u1ecbnh|18,Ngh\u1ec7 An|r_Ngh\u1ec7 An|37,Ninh B\u00ecnh|r_Ninh B\u00ecnh|35,Ninh Thu\u1eadn|r_Ninh Thu\u1eadn|85,Ph\u00fa Th\u1ecd|r_Ph\u00fa Th\u1ecd|19,Ph\u00fa Y\u00ean|r_Ph\u00fa Y\u00ean|78,Qu\u1ea3ng B\u00ecnh|r_Qu\u1ea3ng B\u00ecnh|73,Qu\u1ea3ng Nam|r_Qu\u1ea3ng Nam|92,Qu\u1ea3ng Ng\u00e3i|r_Qu\u1ea3ng Ng\u00e3i|76,Qu\u1ea3ng Ninh|r_Qu\u1ea3ng Ninh|14,Qu\u1ea3ng Tr\u1ecb|r_Qu\u1ea3ng Tr\u1ecb|74,S\u00f3c Tr\u0103ng|r_S\u00f3c Tr\u0103ng|83,S\u01a1n La|r_S\u01a1n La|26,T\u00e2y Ninh|r_T\u00e2y Ninh|70,Th\u00e1i B\u00ecnh|r_Th\u00e1i B\u00ecnh|17,Th\u00e1i Nguy\u00ean|r_Th\u00e1i Nguy\u00ean|20,Thanh H\u00f3a|r_Thanh H\u00f3a|36,Ti\u1ec1n Giang|r_Ti\u1ec1n Giang|63,Tr\u00e0 Vinh|r_Tr\u00e0 Vinh|84,TT Hu\u1ebf|r_TT Hu\u1ebf|75,Tuy\u00ean Quang|r_Tuy\u00ean Quang|22,V\u0129nh Long|r_V\u0129nh Long|64,V\u0129nh Ph\u00fac|r_V\u0129nh Ph\u00fac|88,Y\u00ean B\u00e1i|r_Y\u00ean B\u00e1i|21",
                false) ?: emptyList()

        // The private getDefaultVideoZone parser builds these entries from the default video zones
        // resource.
        val defaultVideoZones: List<VideoZone> = getDefaultVideoZone(AppContext.getString(R.string.setting_default_videos_zones)) ?: emptyList()

        // The publisher string is kept raw here. It is parsed only inside the zoneSetting
        // fallback, where domainIcon is also available.
        val topPublishers: String = AppContext.getString(R.string.setting_top_publishers)

        // This is the base for each publisher icon URL built in getTopPublishers. The private
        // setter means only code inside Setting can reassign it, and any new value affects
        // fallback ZoneSettings built after the change.
        var domainIcon: String = "http://static.news.example/icon_publishers"
            private set

        // Entries are comma-separated, fields inside an entry are separated by '|': name|id|...
        fun getZones(zones: String?, fixed: Boolean): List<Zone>? {
            // Example: "A|z1,B,C|z3|9," becomes three entries once the trailing empty entry is
            // dropped. "B" has only one field and is skipped, which leaves Zone("z1", "A", fixed)
            // and Zone("z3", "C", fixed); the second field is passed first and any fields after it
            // are ignored. A null input returns null, and an empty string returns an empty list
            // because its lone empty entry is dropped.
            return zones?.split(",".toRegex())?.dropLastWhile { it.isEmpty() }?.mapNotNull { entry ->
                val parts = entry.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
                // The size check must come before indexing, because an entry without a '|' would
                // otherwise make parts[1] throw.
                if (parts.size < 2) null else Zone(parts[1], parts[0], fixed)
            }
        }

        // Entries look like name|prefix_id; the icon url is built from the numeric id
        fun getTopPublishers(topPublishers: String, domainIcon: String): List<Publisher> {
            // The input is non-nullable, so this function always returns a list, which is empty
            // when no entry parses. Each entry first goes through the checks below, and any entry
            // that fails one of them stays null and is dropped by mapNotNull.
            return topPublishers.split(",".toRegex()).dropLastWhile { it.isEmpty() }.mapNotNull { entry ->
                val parts = entry.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
                var publisher: Publisher? = null
                // Exactly two fields are required, so an entry with a third non-empty field is
                // rejected. Trailing empty fields are dropped first, so "Foo|p_12|" still counts
                // as two fields.
                if (parts.size == 2) {
                    // Only the segment after the first underscore is used. "p_12" gives 12, and
                    // "p_12_x" also gives 12. "12" has no underscore and is skipped, and "p_x"
                    // fails toIntOrNull and is skipped.
                    val idParts = parts[1].split("_")
                    if (idParts.size >= 2) {
                        val id = idParts[1].toIntOrNull()
                        if (id != null) {
                            // For "Foo|p_12", the result is Publisher(12, "Foo", domainIcon +
                            // "/12.png"). The numeric id is used both as the publisher id and as
                            // the icon file name.
                            publisher = Publisher(id, parts[0], "$domainIcon/$id.png")
                        }
                    }
                }
                publisher
            }
        }

        // A null input returns null, which callers replace with an empty list. Entries with fewer
        // than two fields are skipped. For "a|b|c" the result is ChangeZone("a", "b"): the order
        // is kept and the third field is dropped.
        fun getChangeZones(zones: String?): List<ChangeZone>? {
            return zones?.split(",".toRegex())?.dropLastWhile { it.isEmpty() }?.mapNotNull { entry ->
                val parts = entry.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
                if (parts.size < 2) null else ChangeZone(parts[0], parts[1])
            }
        }

        // This parser works like getZones: the second field goes first into VideoZone and the
        // first field second. The third argument is always null and the fourth always false,
        // whatever the entry contains.
        private fun getDefaultVideoZone(zones: String?): List<VideoZone>? {
            return zones?.split(",".toRegex())?.dropLastWhile { it.isEmpty() }?.mapNotNull { entry ->
                val parts = entry.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
                if (parts.size < 2) null else VideoZone(parts[1], parts[0], null, false)
            }
        }
    }
}
