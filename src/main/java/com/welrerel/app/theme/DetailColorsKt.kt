package com.welrerel.app.theme

// The detail screens' colours under the names the answer page reads them: the pull-to-close
// button and scroll bar of "screen_detail", the floating comment card of "screen", the dialog of
// "popup_dialog".

typealias DetailThemeConfig = ThemeConfig2

fun ThemeSetting?.scrollBarColor(): Int = titleShadowColorOf()
fun ThemeSetting?.closeTextColor(): Int = badgeColorOf()
fun ThemeSetting?.closeBackgroundColor(): Int = countColorOf()
fun ThemeSetting?.closeIconColor(): Int = highlightColorOf()

fun ThemeStyle?.cardBackgroundColor(): Int = iconTintColorOf()
fun ThemeStyle?.messageColor(): Int = iconActivatedColorOf()

fun BookmarkZoneInfo?.dialogTextColor(): Int = statusPrimaryColorOf()
fun BookmarkZoneInfo?.dialogButtonColor(): Int = statusAccentColorOf()
fun BookmarkZoneInfo?.dialogBackgroundColor(): Int = statusSecondaryColorOf()

/** The follow button of "btn_follow" as the publisher page draws it. */
object FollowButtonThemes {
    fun background(style: FollowButtonStyle?, context: android.content.Context) = outlineSelector(style, context)
    fun textColor(style: FollowButtonStyle?): Int = outlineFillColor(style)
    fun progressColor(style: FollowButtonStyle?): Int = outlineStrokeColor(style)
    fun checkedProgressColor(style: FollowButtonStyle?): Int = outlineDisabledColor(style)
    fun checkedIcon(style: FollowButtonStyle?, context: android.content.Context) = outlineCheckedIcon(style, context)
}

/** The publisher page's loading spinner, in the refresh colour of "screen". */
object LoadingThemes {
    fun progressColor(style: ThemeStyle?): Int = style.iconFilterColorOf()
}

/** The publisher page's app bar, in the top-bar colours of "screen_detail". */
object AppBarThemes {
    fun statusBarColor(style: ThemeSetting?): Int = style.hintColorOf()
    fun backgroundColor(style: ThemeSetting?): Int = style.subtitleColorOf()
    fun iconColor(style: ThemeSetting?): Int = style.shadowColorOf()
    fun titleColor(style: ThemeSetting?): Int = style.disabledColorOf()
    fun dividerColor(style: ThemeSetting?): Int = style.subtitleShadowColorOf()
}
