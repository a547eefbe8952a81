package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.theme.BadgeStyle2
import com.welrerel.app.theme.ColorGroup
import com.welrerel.app.theme.ColorPair
import com.welrerel.app.theme.ContentOptions
import com.welrerel.app.theme.ElevationStyle
import com.welrerel.app.theme.FollowButtonStyle
import com.welrerel.app.theme.ThemeStyle
import com.welrerel.app.theme.TitleStyle
import com.welrerel.feature.followpublisher.item.PublisherItem

/*
 * The names the recommend tab gives the zone list's rows (its own MessageItem and LoadingItem
 * hide the zone names) and the forms in which it restyles and counts them.
 */

/** The personalization notice row (NoticeViewHolder). */
typealias NoticeItem = MessageItem

/** The poll rows, which open a new block in the divider rules. */
typealias ZoneSpacerItem = PollItemBase

/** The shimmer placeholder rows shown while the list loads. */
typealias LoadingItem = BindableItem

/** Takes the shimmer's stroke and fill from the pair, keeping its background. */
fun BindableItem.withTheme(colors: ColorPair?): BindableItem =
        withBanner(ContentOptions(banner?.primary, colors?.stroke, colors?.fill))

fun SectionItem.withTheme(style: TitleStyle?): SectionItem = withFooter(style)

fun TopicZoneItem.withTheme(colors: ColorGroup?): TopicZoneItem = withItem(colors)

fun TopicZoneDetailItem.withTheme(colors: ColorGroup?, detail: ThemeStyle?): TopicZoneDetailItem =
        withItemAndDetail(colors, detail)

fun GroupActionItem.withTheme(colors: ColorGroup?): GroupActionItem = withExtra(colors)

fun CardToggleItem.withTheme(colors: ColorGroup?): CardToggleItem = withCard(colors)

fun QuestionItem.withTheme(style: BadgeStyle2?): QuestionItemBase = withExtra(style)

fun PublisherItem.withTheme(colors: ElevationStyle?, style: FollowButtonStyle?): PublisherItem = copyWith(colors, style)
