/*
 * Holds one theme's key, name, text colours and nested style objects; each resolver function in
 * this package takes one nested style or the config and reads a fixed default wherever a field is
 * null. Several properties and functions at the end expose existing fields under other names,
 * returning the same object the field holds.
 */
package com.welrerel.app.theme

/**
 * Every field except key and name is nullable; checkedTextColor and uncheckedTextColor feed the
 * CheckColors functions, while outline, fill, cursorStyle, palette, iconStyle, rounded, progress,
 * switchStyle and videoTheme match the parameter types of the resolvers in this package.
 */
class ThemeConfig2(

    val key: String,
    val name: String,
    val tags: List<String>?,
    val title: String?,
    val spotlightImg: String?,
    val checkedTextColor: Int?,
    val uncheckedTextColor: Int?,
    val header: AdListener2?,
    val footer: ContentOptions?,
    val tag: SingleColor?,
    val icon: ColorPair?,
    val label: SingleColor2?,
    val border: ArticleAction?,
    val shadow: PillColors?,
    val background: BackgroundStyle?,
    val overlay: BadgeStyle2?,
    val appBarTheme: AnswerItemStyle?,
    val coverages: BorderColors?,
    val infographic: ListStyleSpec?,
    val message: ActionExtra?,
    val elevation: ElevationStyle?,
    val corner: CornerStyle?,
    val stroke: ColorPair2?,
    val tint: CaptionStyle?,
    val highlight: CommentStyle?,
    val underline: BackgroundTheme?,
    val hint: TitleStyle?,
    val caret: CaretStyle?,
    val selection: StrokeStyle?,
    val colors: ColorGroup?,
    val imageTheme: ColorPair3?,
    val animation: ActionStyle?,
    val gravity: GravityStyle?,
    val textStyle: FollowStyle?,
    val textSize: FillStyle?,
    val lineSpacing: ActionGridStyle?,
    val maxLines: CommentStyle2?,
    val sectionTheme: EllipsisStyle?,
    val alertTheme: BlockStyle?,
    val shape: ItemMeta?,
    val inset: InsetStyle?,
    val actionTheme: AccentStyle?,
    val primary: ArticleItemStyle?,
    val videoAd: BadgePalette?,
    val tertiary: AdsCommentStyle?,
    val disabled: AdTracker?,
    val pressed: HeaderStyle?,
    val focused: AdReporter?,
    val checkboxTheme: BadgeSpec?,
    val checked: CheckedStyle?,
    val unchecked: ThemeStyle?,
    val iconStyle: IconColors?,
    val chip: ThemeSetting?,
    val cursorStyle: CursorColors?,
    val dropdown: DropdownStyle?,
    val palette: PaletteColors?,
    val outline: FollowButtonStyle?,
    val fill: FillSelectorStyle?,
    val sliderTheme: ConnectionStyle?,
    val rounded: RoundedStyle?,
    val progress: ProgressStyle?,
    val switchStyle: SwitchStyle?,
    val badgeStyle: BadgeStyle?,
    val density: BottomSheetItemStyle?,
    val videoTheme: VideoTheme?,
    val tooltip: BookmarkZoneInfo?

) {
    /** "popup_dialog", as the dialogs read it. */
    val dialogTheme: BookmarkZoneInfo? get() = tooltip

    /** "screen_detail", as the answer page reads its pull-to-close and scroll bar colours. */
    val answerTheme: ThemeSetting? get() = chip

    /** "screen", as the answer page reads its floating comment card and the publisher page its loading spinner. */
    val scrollCommentTheme: ThemeStyle? get() = unchecked
    // Returns the same unchecked instance as scrollCommentTheme, so both readers see one object.
    val loadingTheme: ThemeStyle? get() = unchecked

    /** "btn_follow" and "item", as the publisher page and the zone builder call them. */
    fun followButtonTheme(): FollowButtonStyle? = outline
    // Returns header itself; like followButtonTheme(), it adds nothing beyond the field read.
    fun zoneAdItem(): AdListener2? = header
}
