/*
 * Holds a Gson-mapped theme configuration: a root object that names a default theme and lists
 * themes, each carrying identity fields, a color palette and many style sections for screens,
 * bars, buttons and list items. Every section keeps its colors as raw strings, and nothing is
 * resolved while parsing. Theme.toThemeConfig first resolves the palette into a map of color ints,
 * then passes that one map to a converter for each present section, and every converter sends its
 * strings through the shared getColor. A string starting with "#" is parsed as a color and any
 * other string is read as a palette key, so section values can refer to palette entries while
 * palette entries themselves must be literals. Absent sections stay null in the result, and a
 * theme lacking key or name converts to null.
 */
package com.welrerel.data.remote.config

import android.graphics.Color
import com.welrerel.app.theme.AccentStyle
import com.welrerel.app.theme.ActionExtra
import com.welrerel.app.theme.ActionGridStyle
import com.welrerel.app.theme.ActionStyle
import com.welrerel.app.theme.AdListener2
import com.welrerel.app.theme.AdReporter
import com.welrerel.app.theme.AdTracker
import com.welrerel.app.theme.AdsCommentStyle
import com.welrerel.app.theme.AnswerItemStyle
import com.welrerel.app.theme.ArticleAction
import com.welrerel.app.theme.ArticleItemStyle
import com.welrerel.app.theme.BackgroundStyle
import com.welrerel.app.theme.BackgroundTheme
import com.welrerel.app.theme.BadgePalette
import com.welrerel.app.theme.BadgeSpec
import com.welrerel.app.theme.BadgeStyle
import com.welrerel.app.theme.BadgeStyle2
import com.welrerel.app.theme.BlockStyle
import com.welrerel.app.theme.BookmarkZoneInfo
import com.welrerel.app.theme.BorderColors
import com.welrerel.app.theme.BottomSheetItemStyle
import com.welrerel.app.theme.CaptionStyle
import com.welrerel.app.theme.CaretStyle
import com.welrerel.app.theme.CheckedStyle
import com.welrerel.app.theme.ColorGroup
import com.welrerel.app.theme.ColorPair
import com.welrerel.app.theme.ColorPair2
import com.welrerel.app.theme.ColorPair3
import com.welrerel.app.theme.CommentStyle
import com.welrerel.app.theme.CommentStyle2
import com.welrerel.app.theme.ConnectionStyle
import com.welrerel.app.theme.ContentOptions
import com.welrerel.app.theme.CornerStyle
import com.welrerel.app.theme.CursorColors
import com.welrerel.app.theme.DropdownStyle
import com.welrerel.app.theme.EllipsisStyle
import com.welrerel.app.theme.ElevationStyle
import com.welrerel.app.theme.FillSelectorStyle
import com.welrerel.app.theme.FillStyle
import com.welrerel.app.theme.FollowButtonStyle
import com.welrerel.app.theme.FollowStyle
import com.welrerel.app.theme.GravityStyle
import com.welrerel.app.theme.HeaderStyle
import com.welrerel.app.theme.IconColors
import com.welrerel.app.theme.InsetStyle
import com.welrerel.app.theme.ItemMeta
import com.welrerel.app.theme.ListStyleSpec
import com.welrerel.app.theme.PaletteColors
import com.welrerel.app.theme.PillColors
import com.welrerel.app.theme.ProgressStyle
import com.welrerel.app.theme.RoundedStyle
import com.welrerel.app.theme.SingleColor
import com.welrerel.app.theme.SingleColor2
import com.welrerel.app.theme.StrokeStyle
import com.welrerel.app.theme.SwitchStyle
import com.welrerel.app.theme.ThemeSetting
import com.welrerel.app.theme.ThemeStyle
import com.welrerel.app.theme.TitleStyle
import com.welrerel.app.theme.VideoTheme
import com.google.gson.annotations.SerializedName

/**
 * Root of the parsed document. Its two properties are declared after the nested classes and have
 * private setters, so Gson fills them by reflection. The nested classes give the shape of one
 * theme and of each style section, and the companion holds the color resolver that all of them
 * call.
 */
class ThemeConfig2 {
    /**
     * One entry of the "themes" array. Every field is private and nullable, so toThemeConfig is
     * the only way to read a theme. A JSON key that is missing or set to null leaves its field
     * null, and the matching field of the converted theme is then null as well.
     */
    class Theme {
        // theme
        @SerializedName("key")
        private var key: String? = null

        /**
         * Required together with "key": a null in either makes toThemeConfig return null instead
         * of a partial theme.
         */
        @SerializedName("name")
        private var name: String? = null

        /**
         * Becomes the tags list of the result. A missing array and an empty array both produce an
         * empty list, so callers never see null tags.
         */
        @SerializedName("preview")
        private var preview: Array<String>? = null

        /**
         * Copied unchanged into the result's title. It never goes through getColor, so it stays
         * text even when it starts with "#".
         */
        @SerializedName("thumb")
        private var thumb: String? = null

        /**
         * Values should be "#" hex literals, because they are resolved without a palette. Keys are
         * what the style fields reference, and "primary" and "secondary" are also read directly
         * for checkedTextColor and uncheckedTextColor.
         */
        @SerializedName("palette")
        private var palette: Map<String, String>? = null

        /**
         * Passed through raw like thumb, with no palette lookup and no color parsing.
         */
        @SerializedName("spotlight_img")
        private var spotlightImg: String? = null

        // topbar
        @SerializedName("screen")
        private var screen: ScreenStyle? = null

        /**
         * Converted by SearchStyle.toRoundedStyle into the result's rounded field.
         */
        @SerializedName("search_input")
        private var searchInput: SearchStyle? = null

        /**
         * Feeds the result's progress field through toProgressStyle, which reads all four
         * TopBarStyle keys.
         */
        @SerializedName("top_bar_list_article")
        private var topBarListArticle: TopBarStyle? = null

        /**
         * Uses the same JSON shape as top_bar_list_article but converts through toSwitchStyle,
         * which does not read its "icon" value.
         */
        @SerializedName("top_bar_publisher_profile")
        private var topBarPublisherProfile: TopBarStyle? = null

        // bottom-nav
        @SerializedName("bottom_bar")
        private var bottomBar: BottomBarStyle? = null

        /**
         * Feeds the result's density field through toBottomSheetItemStyle.
         */
        @SerializedName("bottom_sheet")
        private var bottomSheet: BottomSheetStyle? = null

        /**
         * ScreenStyle offers several converters and each screen section picks one: this one uses
         * toIconColors and feeds iconStyle.
         */
        @SerializedName("screen_list_video")
        private var screenListVideo: ScreenStyle? = null

        /**
         * Feeds the result's sliderTheme field through toConnectionStyle.
         */
        @SerializedName("no_connection")
        private var noConnection: NoConnectionStyle? = null

        /**
         * Feeds outline through toFollowButtonStyle. The video-detail button below reads the same
         * six keys but is exposed under selected and unselected names.
         */
        @SerializedName("btn_follow")
        private var buttonFollow: ButtonStyle? = null

        @SerializedName("btn_follow_video_detail")
        private var buttonFollowVideoDetail: ButtonStyle? = null

        /**
         * Feeds the result's chip field through toThemeSetting, the ScreenStyle converter that
         * reads the most keys.
         */
        @SerializedName("screen_detail")
        private var screenDetail: ScreenStyle? = null

        /**
         * Feeds the result's tooltip field through toBookmarkZoneInfo.
         */
        @SerializedName("popup_dialog")
        private var popupDialog: PopupDialogStyle? = null

        /**
         * Feeds cursorStyle through toCursorColors, the only converter that reads the comment
         * username tag keys.
         */
        @SerializedName("screen_input_comment")
        private var screenInputComment: ScreenStyle? = null

        /**
         * Feeds the result's dropdown field through toDropdownStyle.
         */
        @SerializedName("screen_input_answer")
        private var screenInputAnswer: ScreenStyle? = null

        /**
         * Feeds the result's palette field through toPaletteColors. That field is separate from
         * the JSON "palette" map, which is used only for resolving keys.
         */
        @SerializedName("screen_spotlight")
        private var screenSpotlight: ScreenStyle? = null

        /**
         * Feeds the result's videoTheme field through toVideoTheme.
         */
        @SerializedName("video_playback")
        private var videoPlayback: VideoPlaybackStyle? = null

        /**
         * Every item_* section shares the ItemStyle shape, which declares every key any item uses.
         * Each section reads only the keys of the converter toThemeConfig picks for it, so a key
         * set in JSON but not read by that converter is ignored. This one feeds header through
         * toAdListener2.
         */
        @SerializedName("item")
        private var item: ItemStyle? = null

        /**
         * Feeds footer through toContentOptions, which reads only "bg", "fg" and "shimmer".
         */
        @SerializedName("item_shimmer")
        private var itemShimmer: ItemStyle? = null

        /**
         * Feeds tag through toSingleColor, which reads only "process".
         */
        @SerializedName("item_loading")
        private var itemLoading: ItemStyle? = null

        /**
         * Feeds the result's icon field through toColorPair.
         */
        @SerializedName("item_empty")
        private var itemEmpty: ItemStyle? = null

        /**
         * Feeds label through toSingleColor2, which reads only "bg".
         */
        @SerializedName("item_separator")
        private var itemSeparator: ItemStyle? = null

        /**
         * Feeds the result's border field through toArticleAction, one of the converters that
         * turns "shadow_large" into a list.
         */
        @SerializedName("item_article")
        private var itemArticle: ItemStyle? = null

        /**
         * Feeds the result's shadow field through toPillColors.
         */
        @SerializedName("item_video")
        private var itemVideo: ItemStyle? = null

        /**
         * Feeds background through toBackgroundStyle, the only reader of the "bg_process*" keys.
         */
        @SerializedName("item_poll")
        private var itemPoll: ItemStyle? = null

        @SerializedName("item_question")
        private var itemQuestion: ItemStyle? = null

        /**
         * Feeds appBarTheme through toAnswerItemStyle, the only reader of "icon_selected".
         */
        @SerializedName("item_answer")
        private var itemAnswer: ItemStyle? = null

        @SerializedName("item_coverages")
        private var itemCoverages: ItemStyle? = null

        @SerializedName("item_infographic")
        private var itemInfographic: ItemStyle? = null

        @SerializedName("item_personal")
        private var itemPersonal: ItemStyle? = null

        @SerializedName("item_suggest_publisher")
        private var itemSuggestPublisher: ItemStyle? = null

        @SerializedName("item_quote")
        private var itemQuote: ItemStyle? = null

        @SerializedName("item_caption_media")
        private var itemCaptionMedia: ItemStyle? = null

        @SerializedName("item_top_comment")
        private var itemTopComment: ItemStyle? = null

        @SerializedName("item_comment")
        private var itemComment: ItemStyle? = null

        @SerializedName("item_reply_input")
        private var itemReplyInput: ItemStyle? = null

        @SerializedName("item_title")
        private var itemTitle: ItemStyle? = null

        @SerializedName("item_title_trending")
        private var titleTrending: ItemStyle? = null

        @SerializedName("item_title_setting")
        private var titleSetting: ItemStyle? = null

        @SerializedName("item_action")
        private var action: ItemStyle? = null

        @SerializedName("item_promote")
        private var promote: ItemStyle? = null

        @SerializedName("item_keyword")
        private var keyword: ItemStyle? = null

        @SerializedName("item_login_feed")
        private var loginFeed: ItemStyle? = null

        @SerializedName("item_follow_feed")
        private var followFeed: ItemStyle? = null

        @SerializedName("item_layout")
        private var layout: ItemStyle? = null

        /**
         * Feeds lineSpacing through toActionGridStyle, which shares its move, delete and number
         * keys with the offline zone converter.
         */
        @SerializedName("item_bookmark_zone")
        private var bookmarkZone: ItemStyle? = null

        @SerializedName("item_user_comment")
        private var userComment: ItemStyle? = null

        @SerializedName("item_user_answer")
        private var userAnswer: ItemStyle? = null

        @SerializedName("item_block_zone")
        private var blockZone: ItemStyle? = null

        @SerializedName("item_zone_add")
        private var zoneAdd: ItemStyle? = null

        @SerializedName("item_offline_zone")
        private var offlineZone: ItemStyle? = null

        @SerializedName("item_banner_sync")
        private var bannerSync: ItemStyle? = null

        /**
         * The ads sections each use a different converter over the same sponsor and report keys,
         * so an identical JSON block under two ads keys yields different field assignments.
         */
        @SerializedName("item_ads_native")
        private var adsNative: ItemStyle? = null

        @SerializedName("item_ads_video")
        private var adsVideo: ItemStyle? = null

        @SerializedName("item_ads_comment")
        private var adsComment: ItemStyle? = null

        @SerializedName("item_ads_poll")
        private var adsPoll: ItemStyle? = null

        @SerializedName("item_ads_question")
        private var adsQuestion: ItemStyle? = null

        @SerializedName("item_ads_answer")
        private var adsAnswer: ItemStyle? = null

        @SerializedName("item_header_setting")
        private var headerSetting: ItemStyle? = null

        /**
         * Feeds checked through toCheckedStyle, the only reader of "bg_highlight".
         */
        @SerializedName("item_notification_center")
        private var notificationCenter: ItemStyle? = null

        /**
         * Builds the app-side theme, or returns null when key or name is missing. The palette is
         * resolved once, and that same map is shared by every section converter, so a section
         * value such as "accent" becomes whatever "#" literal the palette holds under that key.
         * Example: palette {"accent": "#FF0000", "muted": "gray"} becomes {"accent": 0xFFFF0000,
         * "muted": null}. A section value of "accent" then yields red, while "muted" or an unknown
         * key yields null. With no palette at all, colors is null and only "#" literals resolve.
         */
        fun toThemeConfig(): com.welrerel.app.theme.ThemeConfig2? {
            // palette values are resolved only as literal hex colors
            val colors = palette?.mapValues { getColor(it.value, null) }
            // Arguments are evaluated left to right, so key and name are checked before any
            // section converts. checkedTextColor and uncheckedTextColor read the palette entries "primary" and
            // "secondary". Those strings lack "#", so they are always palette lookups and are null
            // when there is no palette.
            return com.welrerel.app.theme.ThemeConfig2(
                    key = key ?: return null,
                    name = name ?: return null,
                    tags = preview?.asList() ?: emptyList(),
                    title = thumb,
                    spotlightImg = spotlightImg,
                    checkedTextColor = getColor("primary", colors),
                    uncheckedTextColor = getColor("secondary", colors),
                    header = item?.toAdListener2(colors),
                    footer = itemShimmer?.toContentOptions(colors),
                    tag = itemLoading?.toSingleColor(colors),
                    icon = itemEmpty?.toColorPair(colors),
                    label = itemSeparator?.toSingleColor2(colors),
                    border = itemArticle?.toArticleAction(colors),
                    shadow = itemVideo?.toPillColors(colors),
                    background = itemPoll?.toBackgroundStyle(colors),
                    overlay = itemQuestion?.toBadgeStyle2(colors),
                    appBarTheme = itemAnswer?.toAnswerItemStyle(colors),
                    coverages = itemCoverages?.toBorderColors(colors),
                    infographic = itemInfographic?.toListStyleSpec(colors),
                    message = itemPersonal?.toActionExtra(colors),
                    elevation = itemSuggestPublisher?.toElevationStyle(colors),
                    corner = itemQuote?.toCornerStyle(colors),
                    stroke = itemCaptionMedia?.toColorPair2(colors),
                    tint = itemTopComment?.toCaptionStyle(colors),
                    highlight = itemComment?.toCommentStyle(colors),
                    underline = itemReplyInput?.toBackgroundTheme(colors),
                    hint = itemTitle?.toTitleStyle(colors),
                    caret = titleTrending?.toCaretStyle(colors),
                    selection = titleSetting?.toStrokeStyle(colors),
                    colors = action?.toColorGroup(colors),
                    imageTheme = promote?.toColorPair3(colors),
                    animation = keyword?.toActionStyle(colors),
                    gravity = loginFeed?.toGravityStyle(colors),
                    textStyle = followFeed?.toFollowStyle(colors),
                    textSize = layout?.toFillStyle(colors),
                    lineSpacing = bookmarkZone?.toActionGridStyle(colors),
                    maxLines = userComment?.toCommentStyle2(colors),
                    sectionTheme = userAnswer?.toEllipsisStyle(colors),
                    alertTheme = blockZone?.toBlockStyle(colors),
                    shape = zoneAdd?.toItemMeta(colors),
                    inset = offlineZone?.toInsetStyle(colors),
                    actionTheme = bannerSync?.toAccentStyle(colors),
                    primary = adsNative?.toArticleItemStyle(colors),
                    videoAd = adsVideo?.toBadgePalette(colors),
                    tertiary = adsComment?.toAdsCommentStyle(colors),
                    disabled = adsPoll?.toAdTracker(colors),
                    pressed = adsQuestion?.toHeaderStyle(colors),
                    focused = adsAnswer?.toAdReporter(colors),
                    checkboxTheme = headerSetting?.toBadgeSpec(colors),
                    checked = notificationCenter?.toCheckedStyle(colors),
                    unchecked = screen?.toThemeStyle(colors),
                    iconStyle = screenListVideo?.toIconColors(colors),
                    chip = screenDetail?.toThemeSetting(colors),
                    cursorStyle = screenInputComment?.toCursorColors(colors),
                    dropdown = screenInputAnswer?.toDropdownStyle(colors),
                    palette = screenSpotlight?.toPaletteColors(colors),
                    outline = buttonFollow?.toFollowButtonStyle(colors),
                    fill = buttonFollowVideoDetail?.toFillSelectorStyle(colors),
                    sliderTheme = noConnection?.toConnectionStyle(colors),
                    rounded = searchInput?.toRoundedStyle(colors),
                    progress = topBarListArticle?.toProgressStyle(colors),
                    switchStyle = topBarPublisherProfile?.toSwitchStyle(colors),
                    badgeStyle = bottomBar?.toBadgeStyle(colors),
                    density = bottomSheet?.toBottomSheetItemStyle(colors),
                    videoTheme = videoPlayback?.toVideoTheme(colors),
                    tooltip = popupDialog?.toBookmarkZoneInfo(colors)
            )
        }
    }

    /**
     * Color strings for a whole screen. Five Theme sections use this shape, and each calls a
     * different converter that reads a different subset of these keys. "bg_top_img" is the one
     * value that is never resolved: toThemeStyle and toIconColors copy it as is, and no other
     * converter reads it.
     */
    class ScreenStyle {
        /**
         * "bg_small" and "bg_large" are read only by toThemeStyle.
         */
        @SerializedName("bg_small")
        private var bgSmall: String? = null

        @SerializedName("bg_large")
        private var bgLarge: String? = null

        /**
         * Read by every converter here except toThemeStyle.
         */
        @SerializedName("bg")
        private var bg: String? = null

        /**
         * Read by toThemeStyle, toIconColors, toThemeSetting and toPaletteColors, and each places
         * it in a differently named field.
         */
        @SerializedName("scrollbar")
        private var scrollbar: String? = null

        /**
         * Kept as a plain string and never passed to getColor, so a "#" value here stays text.
         */
        @SerializedName("bg_top_img")
        private var bgTopImg: String? = null

        @SerializedName("bg_top_placeholder")
        private var bgTopPlaceholder: String? = null

        @SerializedName("top_separator")
        private var topSeparator: String? = null

        @SerializedName("bg_bottom_placeholder")
        private var bgBottomPlaceholder: String? = null

        @SerializedName("bottom_separator")
        private var bottomSeparator: String? = null

        /**
         * Read by toIconColors, toThemeSetting, toDropdownStyle and toPaletteColors, but not by
         * toThemeStyle.
         */
        @SerializedName("status_bar")
        private var statusBar: String? = null

        @SerializedName("icon")
        private var icon: String? = null

        @SerializedName("icon_top")
        private var iconTop: String? = null

        @SerializedName("icon_bottom")
        private var iconBottom: String? = null

        @SerializedName("text_bottom")
        private var textBottom: String? = null

        /**
         * "close" is read only by toDropdownStyle and toPaletteColors. The send keys are read only
         * by toCursorColors and toDropdownStyle.
         */
        @SerializedName("close")
        private var close: String? = null

        @SerializedName("send_disable")
        private var sendDisable: String? = null

        @SerializedName("send_enable")
        private var sendEnable: String? = null

        @SerializedName("text_title")
        private var textTitle: String? = null

        @SerializedName("text_publisher")
        private var textPublisher: String? = null

        @SerializedName("text_input")
        private var textInput: String? = null

        /**
         * This key, "comment_user_name_tag_bg" and "text_suggest" are read only by toCursorColors.
         */
        @SerializedName("comment_user_name_tag_text")
        private var commentUserNameTagText: String? = null

        @SerializedName("comment_user_name_tag_bg")
        private var commentUserNameTagBg: String? = null

        /**
         * Read by toCursorColors and toDropdownStyle.
         */
        @SerializedName("hint_input")
        private var hintInput: String? = null

        @SerializedName("text_suggest")
        private var textSuggest: String? = null

        @SerializedName("bg_refresh")
        private var bgRefresh: String? = null

        @SerializedName("fg_refresh")
        private var fgRefresh: String? = null

        /**
         * The three pull-close keys are read only by toThemeSetting and toPaletteColors.
         */
        @SerializedName("text_pull_close")
        private var textPullClose: String? = null

        @SerializedName("circle_pull_close")
        private var circlePullClose: String? = null

        @SerializedName("cross_pull_close")
        private var crossPullClose: String? = null

        /**
         * Reads the background, separator, title, icon and refresh keys and copies bg_top_img raw.
         * "bg", "status_bar" and the input and send keys are not read. Each field resolves on its
         * own, so a screen block holding only "bg" gives a ThemeStyle whose fields are all null.
         */
        fun toThemeStyle(p: Map<String, Int?>?): ThemeStyle {
            return ThemeStyle(
                    bgSmall = getColor(bgSmall, p),
                    bgLarge = getColor(bgLarge, p),
                    scrollBar = getColor(scrollbar, p),
                    bgTopImg = bgTopImg,
                    bgTopPlaceholder = getColor(bgTopPlaceholder, p),
                    topSeparator = getColor(topSeparator, p),
                    bgBottomPlaceholder = getColor(bgBottomPlaceholder, p),
                    bottomSeparator = getColor(bottomSeparator, p),
                    title = getColor(textTitle, p),
                    icon = getColor(icon, p),
                    bgRefresh = getColor(bgRefresh, p),
                    fgRefresh = getColor(fgRefresh, p)
            )
        }

        /**
         * Uses positional arguments, so the order of this list is the mapping. It must follow
         * IconColors' parameter order: every slot is Int? except the raw bgTopImg string in third
         * place, so a parameter inserted or moved where neighbouring types match would shift later
         * colors into the wrong slots without a compile error.
         */
        fun toIconColors(p: Map<String, Int?>?): IconColors {
            return IconColors(
                    getColor(bg, p),
                    getColor(scrollbar, p),
                    bgTopImg,
                    getColor(bgTopPlaceholder, p),
                    getColor(topSeparator, p),
                    getColor(bgBottomPlaceholder, p),
                    getColor(bottomSeparator, p),
                    getColor(bgRefresh, p),
                    getColor(fgRefresh, p),
                    getColor(statusBar, p)
            )
        }

        /**
         * The JSON keys and ThemeSetting field names follow different schemes, so this list alone
         * fixes the mapping. For example, "scrollbar" fills bgLarge, "status_bar" fills
         * bgBottomPlaceholder, "text_title" fills close and "circle_pull_close" fills bgRefresh.
         * Changing a key here changes which ThemeSetting field a theme author controls.
         */
        fun toThemeSetting(p: Map<String, Int?>?): ThemeSetting {
            return ThemeSetting(
                    bg = getColor(bg, p),
                    bgLarge = getColor(scrollbar, p),
                    bgSmall = getColor(bgTopPlaceholder, p),
                    scrollBar = getColor(topSeparator, p),
                    bgTopPlaceholder = getColor(bgBottomPlaceholder, p),
                    topSeparator = getColor(bottomSeparator, p),
                    bgBottomPlaceholder = getColor(statusBar, p),
                    bottomSeparator = getColor(iconTop, p),
                    icon = getColor(iconBottom, p),
                    statusBar = getColor(textBottom, p),
                    close = getColor(textTitle, p),
                    sendDisable = getColor(textPublisher, p),
                    sendEnable = getColor(textInput, p),
                    title = getColor(textPullClose, p),
                    bgRefresh = getColor(circlePullClose, p),
                    fgRefresh = getColor(crossPullClose, p)
            )
        }

        /**
         * The named arguments are not in the order of the keys they read, and that is fine because
         * getColor has no side effects. "bg" feeds textSuggest, "text_suggest" feeds statusBar and
         * "comment_user_name_tag_bg" feeds bg.
         */
        fun toCursorColors(p: Map<String, Int?>?): CursorColors {
            return CursorColors(
                    textSuggest = getColor(bg, p),
                    commentUserNameTagText = getColor(sendDisable, p),
                    commentUserNameTagBg = getColor(sendEnable, p),
                    bgRefresh = getColor(textInput, p),
                    fgRefresh = getColor(hintInput, p),
                    statusBar = getColor(textSuggest, p),
                    scrollbar = getColor(commentUserNameTagText, p),
                    bg = getColor(commentUserNameTagBg, p)
            )
        }

        /**
         * Reads eight keys. "text_title" fills title, "text_input" fills icon and "hint_input"
         * fills textTitle.
         */
        fun toDropdownStyle(p: Map<String, Int?>?): DropdownStyle {
            return DropdownStyle(
                    bgTopImg = getColor(bg, p),
                    bgTopPlaceholder = getColor(statusBar, p),
                    topSeparator = getColor(close, p),
                    bgBottomPlaceholder = getColor(sendDisable, p),
                    bottomSeparator = getColor(sendEnable, p),
                    title = getColor(textTitle, p),
                    icon = getColor(textInput, p),
                    textTitle = getColor(hintInput, p)
            )
        }

        /**
         * Maps eight screen keys onto PaletteColors' numbered fields. The result becomes the
         * converted theme's palette field and plays no part in resolving palette keys.
         */
        fun toPaletteColors(p: Map<String, Int?>?): PaletteColors {
            return PaletteColors(
                    color1 = getColor(bg, p),
                    color51_2 = getColor(scrollbar, p),
                    color10 = getColor(statusBar, p),
                    color55 = getColor(close, p),
                    color17 = getColor(textTitle, p),
                    color11 = getColor(textPullClose, p),
                    color2 = getColor(circlePullClose, p),
                    color28 = getColor(crossPullClose, p)
            )
        }

    }

    /**
     * Three colors for the search input. "hint" is placed in RoundedStyle's bgLarge field.
     */
    class SearchStyle {
        @SerializedName("bg")
        private var bg: String? = null

        @SerializedName("text")
        private var text: String? = null

        @SerializedName("hint")
        private var hint: String? = null

        fun toRoundedStyle(p: Map<String, Int?>?): RoundedStyle {
            return RoundedStyle(
                    bg = getColor(bg, p),
                    title = getColor(text, p),
                    bgLarge = getColor(hint, p)
            )
        }
    }

    /**
     * Backs two top-bar sections. Both converters read "text_unselected", "text_selected" and
     * "indicator" into bg, bgLarge and bgSmall, and only toProgressStyle also reads "icon", into
     * scrollBar.
     */
    class TopBarStyle {
        @SerializedName("text_unselected")
        private var textUnselected: String? = null

        @SerializedName("text_selected")
        private var textSelected: String? = null

        @SerializedName("indicator")
        private var indicator: String? = null

        @SerializedName("icon")
        private var icon: String? = null

        fun toProgressStyle(p: Map<String, Int?>?): ProgressStyle {
            return ProgressStyle(
                    bg = getColor(textUnselected, p),
                    bgLarge = getColor(textSelected, p),
                    bgSmall = getColor(indicator, p),
                    scrollBar = getColor(icon, p)
            )
        }

        fun toSwitchStyle(p: Map<String, Int?>?): SwitchStyle {
            return SwitchStyle(
                    bg = getColor(textUnselected, p),
                    bgLarge = getColor(textSelected, p),
                    bgSmall = getColor(indicator, p)
            )
        }
    }

    /**
     * Per-state colors for bottom navigation. The event keys feed BadgeStyle's poll fields,
     * iconPollSelected and textPollSelected, and there is no unselected event key.
     */
    class BottomBarStyle {
        @SerializedName("icon_unselected")
        private var iconUnselected: String? = null

        @SerializedName("icon_selected")
        private var iconSelected: String? = null

        @SerializedName("icon_video_unselected")
        private var iconVideoUnselected: String? = null

        @SerializedName("icon_video_selected")
        private var iconVideoSelected: String? = null

        @SerializedName("icon_event_selected")
        private var iconEventSelected: String? = null

        @SerializedName("text_unselected")
        private var textUnselected: String? = null

        @SerializedName("text_selected")
        private var textSelected: String? = null

        @SerializedName("text_video_unselected")
        private var textVideoUnselected: String? = null

        @SerializedName("text_video_selected")
        private var textVideoSelected: String? = null

        @SerializedName("text_event_selected")
        private var textEventSelected: String? = null

        /**
         * Every other key maps to the BadgeStyle field of the same name.
         */
        fun toBadgeStyle(p: Map<String, Int?>?): BadgeStyle {
            return BadgeStyle(
                    iconUnselected = getColor(iconUnselected, p),
                    iconSelected = getColor(iconSelected, p),
                    iconVideoUnselected = getColor(iconVideoUnselected, p),
                    iconVideoSelected = getColor(iconVideoSelected, p),
                    iconPollSelected = getColor(iconEventSelected, p),
                    textUnselected = getColor(textUnselected, p),
                    textSelected = getColor(textSelected, p),
                    textVideoUnselected = getColor(textVideoUnselected, p),
                    textVideoSelected = getColor(textVideoSelected, p),
                    textPollSelected = getColor(textEventSelected, p)
            )
        }
    }

    /**
     * Backs two follow-button sections. Both converters read all six keys in the same order and
     * differ only in the output type.
     */
    class ButtonStyle {
        @SerializedName("bg_unfollowed")
        private var bgUnfollowed: String? = null

        @SerializedName("text_unfollowed")
        private var textUnfollowed: String? = null

        @SerializedName("process_unfollowed")
        private var processUnfollowed: String? = null

        @SerializedName("border_followed")
        private var borderFollowed: String? = null

        @SerializedName("icon_followed")
        private var iconFollowed: String? = null

        @SerializedName("process_followed")
        private var processFollowed: String? = null

        fun toFollowButtonStyle(p: Map<String, Int?>?): FollowButtonStyle {
            return FollowButtonStyle(
                    bgUnfollowed = getColor(bgUnfollowed, p),
                    textUnfollowed = getColor(textUnfollowed, p),
                    processUnfollowed = getColor(processUnfollowed, p),
                    borderFollowed = getColor(borderFollowed, p),
                    iconFollowed = getColor(iconFollowed, p),
                    processFollowed = getColor(processFollowed, p)
            )
        }

        /**
         * "border_followed" becomes bgSelected and "icon_followed" becomes textSelected, so the
         * followed state is exposed as the selected state.
         */
        fun toFillSelectorStyle(p: Map<String, Int?>?): FillSelectorStyle {
            return FillSelectorStyle(
                    bgUnselected = getColor(bgUnfollowed, p),
                    textUnselected = getColor(textUnfollowed, p),
                    processUnselected = getColor(processUnfollowed, p),
                    bgSelected = getColor(borderFollowed, p),
                    textSelected = getColor(iconFollowed, p),
                    processSelected = getColor(processFollowed, p)
            )
        }
    }

    /**
     * Seven connection-banner keys, each read once, in declaration order, by toConnectionStyle.
     */
    class NoConnectionStyle {
        @SerializedName("bg_connecting")
        private var bgConnecting: String? = null

        @SerializedName("text_connecting")
        private var textConnecting: String? = null

        @SerializedName("bg_connected")
        private var bgConnected: String? = null

        @SerializedName("text_connected")
        private var textConnected: String? = null

        @SerializedName("btn_update")
        private var btnUpdate: String? = null

        @SerializedName("bg_disconnected")
        private var bgDisconnected: String? = null

        @SerializedName("text_disconnected")
        private var textDisconnected: String? = null

        /**
         * "btn_update" fills info, "bg_disconnected" fills question and "text_disconnected" fills
         * ellipsis.
         */
        fun toConnectionStyle(p: Map<String, Int?>?): ConnectionStyle {
            return ConnectionStyle(
                    bg = getColor(bgConnecting, p),
                    fg = getColor(textConnecting, p),
                    bgHighlight = getColor(bgConnected, p),
                    title = getColor(textConnected, p),
                    info = getColor(btnUpdate, p),
                    question = getColor(bgDisconnected, p),
                    ellipsis = getColor(textDisconnected, p)
            )
        }
    }

    /**
     * The union of every key any item_* section uses. Most keys are single strings resolved
     * through getColor. "shadow_large" is an array resolved one element at a time, and "img" and
     * "bg_img" are copied raw by toActionExtra and toBadgeSpec. A converter ignores the keys it
     * does not read.
     */
    class ItemStyle {
        @SerializedName("bg_view")
        private var bgView: String? = null

        /**
         * Read only by toSingleColor.
         */
        @SerializedName("process")
        private var process: String? = null

        /**
         * Read by five converters: toElevationStyle, toCaptionStyle, toActionStyle, toAdTracker
         * and toHeaderStyle.
         */
        @SerializedName("border")
        private var border: String? = null

        /**
         * Read only by toCommentStyle, as youBg. "text_tag_username" is likewise read only there.
         */
        @SerializedName("text_you")
        private var textYou: String? = null

        /**
         * "bg_input" and "border_input" are read only by toBackgroundTheme.
         */
        @SerializedName("bg_input")
        private var bgInput: String? = null

        @SerializedName("border_input")
        private var borderInput: String? = null

        /**
         * The three "bg_process*" keys are read only by toBackgroundStyle.
         */
        @SerializedName("bg_process_selected")
        private var bgProcessSelected: String? = null

        @SerializedName("bg_process_unselected")
        private var bgProcessUnselected: String? = null

        @SerializedName("bg_process")
        private var bgProcess: String? = null

        /**
         * "text_selected" and "text_unselected" are read by toBackgroundStyle and toFillStyle.
         * "bg_selected" and "bg_unselected" are read only by toFillStyle.
         */
        @SerializedName("text_selected")
        private var textSelected: String? = null

        @SerializedName("text_unselected")
        private var textUnselected: String? = null

        /**
         * Read by toCommentStyle, as messageBg, and by toCommentStyle2, as bg.
         */
        @SerializedName("text_message")
        private var textMessage: String? = null

        @SerializedName("bg_selected")
        private var bgSelected: String? = null

        @SerializedName("bg_unselected")
        private var bgUnselected: String? = null

        /**
         * Read by toCommentStyle2 and toEllipsisStyle. "border_title" is read only by
         * toCommentStyle2.
         */
        @SerializedName("bg_title")
        private var bgTitle: String? = null

        @SerializedName("border_title")
        private var borderTitle: String? = null

        /**
         * The blocked and not-blocked keys are read only by toBlockStyle.
         */
        @SerializedName("text_not_blocked")
        private var textNotBlocked: String? = null

        @SerializedName("bg_not_blocked")
        private var bgNotBlocked: String? = null

        @SerializedName("text_blocked")
        private var textBlocked: String? = null

        @SerializedName("border_blocked")
        private var borderBlocked: String? = null

        /**
         * The added and not-added keys are read only by toItemMeta.
         */
        @SerializedName("text_not_added")
        private var textNotAdded: String? = null

        @SerializedName("border_not_added")
        private var borderNotAdded: String? = null

        @SerializedName("icon_not_added")
        private var iconNotAdded: String? = null

        @SerializedName("text_added")
        private var textAdded: String? = null

        @SerializedName("bg_added")
        private var bgAdded: String? = null

        @SerializedName("icon_added")
        private var iconAdded: String? = null

        @SerializedName("text_tag_username")
        private var textTagUsername: String? = null

        /**
         * The move, delete and number keys are read by both toActionGridStyle and toInsetStyle.
         */
        @SerializedName("move_icon")
        private var moveIcon: String? = null

        @SerializedName("delete_icon")
        private var deleteIcon: String? = null

        @SerializedName("text_number")
        private var textNumber: String? = null

        @SerializedName("bg_number")
        private var bgNumber: String? = null

        /**
         * "text_update" and "border_update" are read only by toInsetStyle.
         */
        @SerializedName("text_update")
        private var textUpdate: String? = null

        @SerializedName("border_update")
        private var borderUpdate: String? = null

        /**
         * The login, follow and sync pairs each have a single reader: toGravityStyle,
         * toFollowStyle and toAccentStyle.
         */
        @SerializedName("text_login")
        private var textLogin: String? = null

        @SerializedName("bg_login")
        private var bgLogin: String? = null

        @SerializedName("text_follow")
        private var textFollow: String? = null

        @SerializedName("bg_follow")
        private var bgFollow: String? = null

        @SerializedName("text_sync")
        private var textSync: String? = null

        @SerializedName("bg_sync")
        private var bgSync: String? = null

        /**
         * "text_title_list" and "bg_action_grid" are read only by toActionGridStyle.
         */
        @SerializedName("text_title_list")
        private var textTitleList: String? = null

        @SerializedName("bg_action_grid")
        private var bgActionGrid: String? = null

        /**
         * "text_point_title", "text_point" and "text_name" are read only by toBadgeSpec.
         */
        @SerializedName("text_point_title")
        private var textPointTitle: String? = null

        @SerializedName("text_point")
        private var textPoint: String? = null

        @SerializedName("text_name")
        private var textName: String? = null

        /**
         * Read by most item converters. Eight do not read it: toContentOptions, toSingleColor,
         * toSingleColor2, toBorderColors, toCommentStyle, toFillStyle, toActionGridStyle and
         * toBadgeSpec.
         */
        @SerializedName("text_title")
        private var textTitle: String? = null

        /**
         * Read by toArticleAction, toBackgroundStyle, toActionExtra and toCheckedStyle.
         */
        @SerializedName("text_description")
        private var textDescription: String? = null

        @SerializedName("text_info")
        private var textInfo: String? = null

        /**
         * Read only by toEllipsisStyle.
         */
        @SerializedName("text_question")
        private var textQuestion: String? = null

        /**
         * An array because it feeds list-valued fields. Converters resolve it with mapNotNull, so
         * entries that are malformed or name a missing palette key are dropped, and the list can
         * be shorter than the array. Example: ["#000000", "nope", "#12"] with no "nope" in the
         * palette gives a one-element list. A missing array gives null, and an empty array gives
         * an empty list.
         */
        @SerializedName("shadow_large")
        private var shadowLarge: Array<String>? = null

        /**
         * Resolved as a color like every other string key, so a value such as "12" is looked up in
         * the palette rather than read as a size.
         */
        @SerializedName("corner_large")
        private var cornerLarge: String? = null

        @SerializedName("bg")
        private var bg: String? = null

        /**
         * Read only by toCheckedStyle, as unreadMark.
         */
        @SerializedName("bg_highlight")
        private var bgHighlight: String? = null

        /**
         * Copied raw, only by toBadgeSpec. "bg_placeholder" and "bg_point" are also read only
         * there.
         */
        @SerializedName("bg_img")
        private var bgImg: String? = null

        @SerializedName("bg_placeholder")
        private var bgPlaceholder: String? = null

        @SerializedName("bg_point")
        private var bgPoint: String? = null

        /**
         * Read only by toCornerStyle, as dot.
         */
        @SerializedName("bg_sub")
        private var bgSub: String? = null

        @SerializedName("icon")
        private var icon: String? = null

        /**
         * Read only by toAnswerItemStyle, as iconHighlight.
         */
        @SerializedName("icon_selected")
        private var iconSelected: String? = null

        /**
         * Read only by toArticleAction.
         */
        @SerializedName("text_hot_comment")
        private var textHotComment: String? = null

        /**
         * Read by the two ads-native and ads-video converters and by all four ads comment, poll,
         * question and answer converters. "border_sponsor" is read only by toArticleItemStyle,
         * toBadgePalette and toAdsCommentStyle.
         */
        @SerializedName("text_sponsor")
        private var textSponsor: String? = null

        @SerializedName("border_sponsor")
        private var borderSponsor: String? = null

        /**
         * "bg_report" and "text_report" are read by toArticleItemStyle, toAdsCommentStyle,
         * toAdTracker, toHeaderStyle and toAdReporter.
         */
        @SerializedName("bg_report")
        private var bgReport: String? = null

        @SerializedName("text_report")
        private var textReport: String? = null

        /**
         * "fg" and "shimmer" are read only by toContentOptions.
         */
        @SerializedName("fg")
        private var fg: String? = null

        @SerializedName("shimmer")
        private var shimmer: String? = null

        /**
         * Copied raw, only by toActionExtra, as its question field.
         */
        @SerializedName("img")
        private var img: String? = null

        /**
         * Read by toBorderColors, toListStyleSpec, toActionExtra and toTitleStyle.
         */
        @SerializedName("text_action")
        private var textAction: String? = null

        /**
         * "text_view" and "bg_view" are read only by toBadgePalette.
         */
        @SerializedName("text_view")
        private var textView: String? = null

        /**
         * "text_title" and "text_info" become color1 and color2, while "bg" and "icon" keep their
         * names.
         */
        fun toAdListener2(p: Map<String, Int?>?): AdListener2 {
            return AdListener2(
                    color1 = getColor(textTitle, p),
                    color2 = getColor(textInfo, p),
                    bg = getColor(bg, p),
                    icon = getColor(icon, p)
            )
        }

        /**
         * Reads no title key: the three values fill the same-named ContentOptions fields.
         */
        fun toContentOptions(p: Map<String, Int?>?): ContentOptions {
            return ContentOptions(
                    bg = getColor(bg, p),
                    fg = getColor(fg, p),
                    shimmer = getColor(shimmer, p)
            )
        }

        /**
         * The whole item_loading block contributes this one color.
         */
        fun toSingleColor(p: Map<String, Int?>?): SingleColor {
            return SingleColor(
                    color = getColor(process, p)
            )
        }

        /**
         * "text_title" becomes fill and "icon" becomes stroke.
         */
        fun toColorPair(p: Map<String, Int?>?): ColorPair {
            return ColorPair(
                    fill = getColor(textTitle, p),
                    stroke = getColor(icon, p)
            )
        }

        /**
         * The whole item_separator block contributes only its "bg" color.
         */
        fun toSingleColor2(p: Map<String, Int?>?): SingleColor2 {
            return SingleColor2(
                    color = getColor(bg, p)
            )
        }

        /**
         * The resolved shadow list goes to scrollBar, "corner_large" to bgTopImg, "bg" to
         * bgTopPlaceholder and "text_hot_comment" to bgBottomPlaceholder.
         */
        fun toArticleAction(p: Map<String, Int?>?): ArticleAction {
            return ArticleAction(
                    title = getColor(textTitle, p),
                    bgLarge = getColor(textDescription, p),
                    bgSmall = getColor(textInfo, p),
                    scrollBar = shadowLarge?.mapNotNull { getColor(it, p) },
                    bgTopImg = getColor(cornerLarge, p),
                    bgTopPlaceholder = getColor(bg, p),
                    topSeparator = getColor(icon, p),
                    bgBottomPlaceholder = getColor(textHotComment, p)
            )
        }

        /**
         * The shadow list goes to strokeColors, "corner_large" to textColor and "bg" to fillColor.
         */
        fun toPillColors(p: Map<String, Int?>?): PillColors {
            return PillColors(
                    primaryColor = getColor(textTitle, p),
                    secondaryColor = getColor(textInfo, p),
                    strokeColors = shadowLarge?.mapNotNull { getColor(it, p) },
                    textColor = getColor(cornerLarge, p),
                    fillColor = getColor(bg, p),
                    iconColor = getColor(icon, p)
            )
        }

        /**
         * The largest poll mapping. The shadow list goes to progress, "bg_process_selected" to
         * processText, "bg_process_unselected" to processSelected and "bg_process" to
         * processUnselected. The selected and unselected text keys fill btnUnselectedText and
         * btnUnselectedBg.
         */
        fun toBackgroundStyle(p: Map<String, Int?>?): BackgroundStyle {
            return BackgroundStyle(
                    title = getColor(textTitle, p),
                    prebg = getColor(textDescription, p),
                    preimg = getColor(textInfo, p),
                    progress = shadowLarge?.mapNotNull { getColor(it, p) },
                    selected = getColor(cornerLarge, p),
                    unselected = getColor(bg, p),
                    processBg = getColor(icon, p),
                    processText = getColor(bgProcessSelected, p),
                    processSelected = getColor(bgProcessUnselected, p),
                    processUnselected = getColor(bgProcess, p),
                    btnUnselectedText = getColor(textSelected, p),
                    btnUnselectedBg = getColor(textUnselected, p)
            )
        }

        /**
         * The shadow list goes to gradientColors, "corner_large" to tintColor and "bg" to
         * borderColor.
         */
        fun toBadgeStyle2(p: Map<String, Int?>?): BadgeStyle2 {
            return BadgeStyle2(
                    primaryColor = getColor(textTitle, p),
                    secondaryColor = getColor(textInfo, p),
                    gradientColors = shadowLarge?.mapNotNull { getColor(it, p) },
                    tintColor = getColor(cornerLarge, p),
                    borderColor = getColor(bg, p),
                    iconColor = getColor(icon, p)
            )
        }

        /**
         * Five colors. The only item converter that reads "icon_selected".
         */
        fun toAnswerItemStyle(p: Map<String, Int?>?): AnswerItemStyle {
            return AnswerItemStyle(
                    title = getColor(textTitle, p),
                    info = getColor(textInfo, p),
                    bg = getColor(bg, p),
                    icon = getColor(icon, p),
                    iconHighlight = getColor(iconSelected, p)
            )
        }

        /**
         * Starts with the shadow list as color1 and reads no title key. The numbered fields follow
         * the order shadow, corner, bg, icon, action.
         */
        fun toBorderColors(p: Map<String, Int?>?): BorderColors {
            return BorderColors(
                    color1 = shadowLarge?.mapNotNull { getColor(it, p) },
                    color2 = getColor(cornerLarge, p),
                    color3 = getColor(bg, p),
                    color4 = getColor(icon, p),
                    color5 = getColor(textAction, p)
            )
        }

        /**
         * "shadow_large" becomes the colors list and "corner_large" feeds strokeColor.
         */
        fun toListStyleSpec(p: Map<String, Int?>?): ListStyleSpec {
            // Beyond the two keys noted above, "bg" fills textColor, "icon" fills iconColor and
            // "text_action" fills dividerColor.
            return ListStyleSpec(
                    primaryColor = getColor(textTitle, p),
                    colors = shadowLarge?.mapNotNull { getColor(it, p) },
                    strokeColor = getColor(cornerLarge, p),
                    textColor = getColor(bg, p),
                    iconColor = getColor(icon, p),
                    dividerColor = getColor(textAction, p)
            )
        }

        /**
         * "img" is copied raw into question. The shadow list goes to bgZoomOut and "corner_large"
         * to toolTip.
         */
        fun toActionExtra(p: Map<String, Int?>?): ActionExtra {
            return ActionExtra(
                    title = getColor(textTitle, p),
                    ellipsis = getColor(textDescription, p),
                    question = img,
                    bgZoomOut = shadowLarge?.mapNotNull { getColor(it, p) },
                    toolTip = getColor(cornerLarge, p),
                    alert = getColor(bg, p),
                    highlight = getColor(icon, p),
                    textHighlight = getColor(textAction, p)
            )
        }

        /**
         * The shadow list goes to content, "corner_large" to process, "bg" to processBg and
         * "border" to processView.
         */
        fun toElevationStyle(p: Map<String, Int?>?): ElevationStyle {
            return ElevationStyle(
                    title = getColor(textTitle, p),
                    content = shadowLarge?.mapNotNull { getColor(it, p) },
                    process = getColor(cornerLarge, p),
                    processBg = getColor(bg, p),
                    processView = getColor(border, p)
            )
        }

        /**
         * "bg" fills cornerSmall and "bg_sub" fills dot.
         */
        fun toCornerStyle(p: Map<String, Int?>?): CornerStyle {
            return CornerStyle(
                    title = getColor(textTitle, p),
                    cornerSmall = getColor(bg, p),
                    dot = getColor(bgSub, p)
            )
        }

        /**
         * "text_title" becomes startColor and "bg" becomes endColor.
         */
        fun toColorPair2(p: Map<String, Int?>?): ColorPair2 {
            return ColorPair2(
                    startColor = getColor(textTitle, p),
                    endColor = getColor(bg, p)
            )
        }

        /**
         * "bg" fills view and "border" fills apply.
         */
        fun toCaptionStyle(p: Map<String, Int?>?): CaptionStyle {
            return CaptionStyle(
                    caption = getColor(textTitle, p),
                    view = getColor(bg, p),
                    apply = getColor(border, p)
            )
        }

        /**
         * Reads no title key. "bg" fills cornerSmall, "icon" fills separator, and "text_message"
         * and "text_you" fill the two background fields.
         */
        fun toCommentStyle(p: Map<String, Int?>?): CommentStyle {
            return CommentStyle(
                    info = getColor(textInfo, p),
                    cornerSmall = getColor(bg, p),
                    separator = getColor(icon, p),
                    messageBg = getColor(textMessage, p),
                    youBg = getColor(textYou, p),
                    commentTagUsername = getColor(textTagUsername, p)
            )
        }

        /**
         * "bg_input" fills cornerSmall and "border_input" fills border.
         */
        fun toBackgroundTheme(p: Map<String, Int?>?): BackgroundTheme {
            return BackgroundTheme(
                    title = getColor(textTitle, p),
                    bg = getColor(bg, p),
                    cornerSmall = getColor(bgInput, p),
                    border = getColor(borderInput, p)
            )
        }

        /**
         * "text_action" fills info, "bg" fills username and "icon" fills bg.
         */
        fun toTitleStyle(p: Map<String, Int?>?): TitleStyle {
            return TitleStyle(
                    title = getColor(textTitle, p),
                    info = getColor(textAction, p),
                    username = getColor(bg, p),
                    bg = getColor(icon, p)
            )
        }

        /**
         * "bg" is placed in info rather than in a background field.
         */
        fun toCaretStyle(p: Map<String, Int?>?): CaretStyle {
            return CaretStyle(
                    title = getColor(textTitle, p),
                    info = getColor(bg, p),
                    icon = getColor(icon, p)
            )
        }

        /**
         * Both values are resolved colors: width receives the ARGB int or null that getColor
         * returns for "bg".
         */
        fun toStrokeStyle(p: Map<String, Int?>?): StrokeStyle {
            return StrokeStyle(
                    color = getColor(textTitle, p),
                    width = getColor(bg, p)
            )
        }

        /**
         * The shadow list becomes colorList and "bg" becomes fallbackColor.
         */
        fun toColorGroup(p: Map<String, Int?>?): ColorGroup {
            return ColorGroup(
                    primaryColor = getColor(textTitle, p),
                    colorList = shadowLarge?.mapNotNull { getColor(it, p) },
                    fallbackColor = getColor(bg, p)
            )
        }

        /**
         * "text_title" becomes primary and "bg" becomes secondary.
         */
        fun toColorPair3(p: Map<String, Int?>?): ColorPair3 {
            return ColorPair3(
                    primary = getColor(textTitle, p),
                    secondary = getColor(bg, p)
            )
        }

        /**
         * "bg" fills bgLarge and "border" fills bgSmall.
         */
        fun toActionStyle(p: Map<String, Int?>?): ActionStyle {
            return ActionStyle(
                    title = getColor(textTitle, p),
                    bgLarge = getColor(bg, p),
                    bgSmall = getColor(border, p)
            )
        }

        /**
         * The login text and background fill info and icon.
         */
        fun toGravityStyle(p: Map<String, Int?>?): GravityStyle {
            return GravityStyle(
                    title = getColor(textTitle, p),
                    info = getColor(textLogin, p),
                    icon = getColor(bgLogin, p)
            )
        }

        /**
         * The follow text and background fill info and icon.
         */
        fun toFollowStyle(p: Map<String, Int?>?): FollowStyle {
            return FollowStyle(
                    title = getColor(textTitle, p),
                    info = getColor(textFollow, p),
                    icon = getColor(bgFollow, p)
            )
        }

        /**
         * Reads no title key. "bg_selected" fills processBg, "bg_unselected" fills processText and
         * "bg" fills processView.
         */
        fun toFillStyle(p: Map<String, Int?>?): FillStyle {
            return FillStyle(
                    selected = getColor(textSelected, p),
                    unselected = getColor(textUnselected, p),
                    processBg = getColor(bgSelected, p),
                    processText = getColor(bgUnselected, p),
                    processView = getColor(bg, p)
            )
        }

        /**
         * Reads no title key: "text_title_list" supplies caption and "bg_action_grid" supplies
         * gridBg.
         */
        fun toActionGridStyle(p: Map<String, Int?>?): ActionGridStyle {
            return ActionGridStyle(
                    bg = getColor(bg, p),
                    move = getColor(moveIcon, p),
                    delete = getColor(deleteIcon, p),
                    countText = getColor(textNumber, p),
                    countBg = getColor(bgNumber, p),
                    caption = getColor(textTitleList, p),
                    gridBg = getColor(bgActionGrid, p)
            )
        }

        /**
         * "bg" fills icon, "text_message" fills bg, and "bg_title" and "border_title" fill the
         * point text and background.
         */
        fun toCommentStyle2(p: Map<String, Int?>?): CommentStyle2 {
            return CommentStyle2(
                    title = getColor(textTitle, p),
                    info = getColor(textInfo, p),
                    icon = getColor(bg, p),
                    bg = getColor(textMessage, p),
                    pointText = getColor(bgTitle, p),
                    pointBg = getColor(borderTitle, p)
            )
        }

        /**
         * "bg" fills ellipsisHighlight and "bg_title" fills ellipsisHighlightBorder.
         */
        fun toEllipsisStyle(p: Map<String, Int?>?): EllipsisStyle {
            return EllipsisStyle(
                    title = getColor(textTitle, p),
                    question = getColor(textQuestion, p),
                    info = getColor(textInfo, p),
                    ellipsisHighlight = getColor(bg, p),
                    ellipsisHighlightBorder = getColor(bgTitle, p)
            )
        }

        /**
         * The not-blocked pair fills notSignedText and notSignedBg, the blocked pair fills
         * signedText and signedStroke, and "bg" fills signInBg.
         */
        fun toBlockStyle(p: Map<String, Int?>?): BlockStyle {
            return BlockStyle(
                    title = getColor(textTitle, p),
                    signInBg = getColor(bg, p),
                    notSignedText = getColor(textNotBlocked, p),
                    notSignedBg = getColor(bgNotBlocked, p),
                    signedText = getColor(textBlocked, p),
                    signedStroke = getColor(borderBlocked, p)
            )
        }

        /**
         * "bg" fills backgroundColor, and the six added and not-added keys map by state.
         */
        fun toItemMeta(p: Map<String, Int?>?): ItemMeta {
            return ItemMeta(
                    title = getColor(textTitle, p),
                    backgroundColor = getColor(bg, p),
                    notAddedText = getColor(textNotAdded, p),
                    notAddedStroke = getColor(borderNotAdded, p),
                    notAddedIcon = getColor(iconNotAdded, p),
                    addedText = getColor(textAdded, p),
                    addedBg = getColor(bgAdded, p),
                    addedIcon = getColor(iconAdded, p)
            )
        }

        /**
         * "bg" fills icon. "text_update" and "border_update" fill updateHl and updateBg.
         */
        fun toInsetStyle(p: Map<String, Int?>?): InsetStyle {
            return InsetStyle(
                    title = getColor(textTitle, p),
                    info = getColor(textInfo, p),
                    icon = getColor(bg, p),
                    move = getColor(moveIcon, p),
                    delete = getColor(deleteIcon, p),
                    countText = getColor(textNumber, p),
                    countBg = getColor(bgNumber, p),
                    updateHl = getColor(textUpdate, p),
                    updateBg = getColor(borderUpdate, p)
            )
        }

        /**
         * "bg" fills accent, and the sync pair fills syncText and syncBg.
         */
        fun toAccentStyle(p: Map<String, Int?>?): AccentStyle {
            return AccentStyle(
                    title = getColor(textTitle, p),
                    accent = getColor(bg, p),
                    syncText = getColor(textSync, p),
                    syncBg = getColor(bgSync, p)
            )
        }

        /**
         * The shadow list goes to hostBg. The sponsor and report keys fill the publisher fields,
         * and "text_report" fills bodyText.
         */
        fun toArticleItemStyle(p: Map<String, Int?>?): ArticleItemStyle {
            return ArticleItemStyle(
                    title = getColor(textTitle, p),
                    info = getColor(textInfo, p),
                    hostBg = shadowLarge?.mapNotNull { getColor(it, p) },
                    hostFg = getColor(cornerLarge, p),
                    hostBorder = getColor(bg, p),
                    hostImg = getColor(icon, p),
                    publisherText = getColor(textSponsor, p),
                    publisherBg = getColor(borderSponsor, p),
                    publisherBorder = getColor(bgReport, p),
                    bodyText = getColor(textReport, p)
            )
        }

        /**
         * The shadow list sits at color3, and "text_view" and "bg_view" fill color8 and color9.
         */
        fun toBadgePalette(p: Map<String, Int?>?): BadgePalette {
            return BadgePalette(
                    color1 = getColor(textTitle, p),
                    color2 = getColor(textInfo, p),
                    color3 = shadowLarge?.mapNotNull { getColor(it, p) },
                    color4 = getColor(cornerLarge, p),
                    color5 = getColor(bg, p),
                    color6 = getColor(textSponsor, p),
                    color7 = getColor(borderSponsor, p),
                    color8 = getColor(textView, p),
                    color9 = getColor(bgView, p)
            )
        }

        /**
         * "bg" fills icon and "icon" fills userBg. The sponsor and report keys fill sponsorText,
         * adsBg, decrement and appearance.
         */
        fun toAdsCommentStyle(p: Map<String, Int?>?): AdsCommentStyle {
            return AdsCommentStyle(
                    title = getColor(textTitle, p),
                    info = getColor(textInfo, p),
                    icon = getColor(bg, p),
                    userBg = getColor(icon, p),
                    sponsorText = getColor(textSponsor, p),
                    adsBg = getColor(borderSponsor, p),
                    decrement = getColor(bgReport, p),
                    appearance = getColor(textReport, p)
            )
        }

        /**
         * Skips "border_sponsor". "bg_report" fills toolTip, "text_report" fills dot and "border"
         * fills memberUpgrade.
         */
        fun toAdTracker(p: Map<String, Int?>?): AdTracker {
            return AdTracker(
                    title = getColor(textTitle, p),
                    info = getColor(textInfo, p),
                    icon = getColor(bg, p),
                    avatarBg = getColor(icon, p),
                    sponsorText = getColor(textSponsor, p),
                    toolTip = getColor(bgReport, p),
                    dot = getColor(textReport, p),
                    memberUpgrade = getColor(border, p)
            )
        }

        /**
         * Both icon and background come from "bg", so they always hold the same value, and the
         * "icon" key is not read.
         */
        fun toHeaderStyle(p: Map<String, Int?>?): HeaderStyle {
            return HeaderStyle(
                    title = getColor(textTitle, p),
                    info = getColor(textInfo, p),
                    icon = getColor(bg, p),
                    background = getColor(bg, p),
                    closeText = getColor(textSponsor, p),
                    closeBg = getColor(bgReport, p),
                    introText = getColor(textReport, p),
                    introBg = getColor(border, p)
            )
        }

        /**
         * The report trio comes from "text_sponsor", "bg_report" and "text_report", and the last
         * fills reportBoder.
         */
        fun toAdReporter(p: Map<String, Int?>?): AdReporter {
            return AdReporter(
                    title = getColor(textTitle, p),
                    info = getColor(textInfo, p),
                    icon = getColor(bg, p),
                    iconColor = getColor(icon, p),
                    reportText = getColor(textSponsor, p),
                    reportBg = getColor(bgReport, p),
                    reportBoder = getColor(textReport, p)
            )
        }

        /**
         * This is the only item conversion that does not read "text_title". "text_name" feeds
         * textColor, and "bg_img" is passed through raw as label.
         */
        fun toBadgeSpec(p: Map<String, Int?>?): BadgeSpec {
            // "bg_placeholder" fills borderColor, "bg_point" fills fillColor, and the two point
            // keys fill shadowColor and tintColor.
            return BadgeSpec(
                    textColor = getColor(textName, p),
                    label = bgImg,
                    borderColor = getColor(bgPlaceholder, p),
                    fillColor = getColor(bgPoint, p),
                    shadowColor = getColor(textPointTitle, p),
                    tintColor = getColor(textPoint, p)
            )
        }

        /**
         * The shadow list goes to cancel, "bg" to view, "icon" to readMark and "bg_highlight" to
         * unreadMark.
         */
        fun toCheckedStyle(p: Map<String, Int?>?): CheckedStyle {
            return CheckedStyle(
                    title = getColor(textTitle, p),
                    bg = getColor(textDescription, p),
                    selected = getColor(textInfo, p),
                    cancel = shadowLarge?.mapNotNull { getColor(it, p) },
                    view = getColor(bg, p),
                    readMark = getColor(icon, p),
                    unreadMark = getColor(bgHighlight, p)
            )
        }

    }

    /**
     * Three dialog colors. "bg" is placed in info and "text_action" in tool.
     */
    class PopupDialogStyle {
        @SerializedName("text_title")
        private var textTitle: String? = null

        @SerializedName("bg")
        private var bg: String? = null

        @SerializedName("text_action")
        private var textAction: String? = null

        fun toBookmarkZoneInfo(p: Map<String, Int?>?): BookmarkZoneInfo {
            return BookmarkZoneInfo(
                    title = getColor(textTitle, p),
                    info = getColor(bg, p),
                    tool = getColor(textAction, p)
            )
        }
    }

    /**
     * Six sheet colors, each mapped to the BottomSheetItemStyle field that shares its name.
     */
    class BottomSheetStyle {
        @SerializedName("text_title")
        private var textTitle: String? = null

        @SerializedName("text_info")
        private var textInfo: String? = null

        @SerializedName("bg")
        private var bg: String? = null

        @SerializedName("icon")
        private var icon: String? = null

        @SerializedName("highlight")
        private var highlight: String? = null

        @SerializedName("separator")
        private var separator: String? = null

        fun toBottomSheetItemStyle(p: Map<String, Int?>?): BottomSheetItemStyle {
            return BottomSheetItemStyle(
                    title = getColor(textTitle, p),
                    info = getColor(textInfo, p),
                    bg = getColor(bg, p),
                    icon = getColor(icon, p),
                    highlight = getColor(highlight, p),
                    separator = getColor(separator, p)
            )
        }
    }

    /**
     * Video player colors. The four seekbar keys drop their suffix in VideoTheme.
     */
    class VideoPlaybackStyle {
        @SerializedName("indicator")
        private var indicator: String? = null

        @SerializedName("bg_seekbar")
        private var bgSeekbar: String? = null

        @SerializedName("buffer_seekbar")
        private var bufferSeekbar: String? = null

        @SerializedName("play_seekbar")
        private var playSeekbar: String? = null

        @SerializedName("thumb_seekbar")
        private var thumbSeekbar: String? = null

        fun toVideoTheme(p: Map<String, Int?>?): VideoTheme {
            return VideoTheme(
                    indicator = getColor(indicator, p),
                    bg = getColor(bgSeekbar, p),
                    buffer = getColor(bufferSeekbar, p),
                    play = getColor(playSeekbar, p),
                    thumb = getColor(thumbSeekbar, p)
            )
        }
    }

    // default
    @SerializedName("default")
    var defaultTheme: String? = null
        /**
         * The setter is private, so code outside the class cannot replace the value, while Gson
         * writes the field by reflection. Nothing in this class checks that a theme with this key
         * exists in themes.
         */
        private set

    // theme array
    @SerializedName("themes")
    var themes: Array<Theme>? = null
        /**
         * Raw themes in JSON order. Callers convert each one with toThemeConfig and must handle
         * null results for entries lacking key or name. The array is null when the JSON has no
         * "themes" key.
         */
        private set

    /**
     * Every converter calls getColor unqualified, which resolves to this companion.
     */
    companion object {
        // "#..." values are parsed as colors, anything else is looked up in the palette
        fun getColor(value: String?, palette: Map<String, Int?>?): Int? {
            // A missing JSON value resolves to null rather than to a default color.
            value ?: return null

            // Only "#" strings are parsed. Color.parseColor accepts #RRGGBB and #AARRGGBB, so
            // "#1E88E5" gives opaque 0xFF1E88E5 and "#801E88E5" gives the same color at alpha
            // 0x80.
            if (value.startsWith("#")) return try {
                Color.parseColor(value)
            } catch (e: Exception) {
                // Malformed literals such as "#12" or "#GGGGGG" become null instead of throwing,
                // so one bad value blanks only its own field and does not abort the whole theme
                // conversion.
                null
            }

            // Any other string is a palette key. It yields null when no palette was given, when
            // the key is absent, or when the palette entry itself failed to resolve. Entries
            // cannot refer to other entries, because toThemeConfig resolves the palette with a
            // null palette.
            return palette?.get(value)
        }
    }
}
