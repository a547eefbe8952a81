package com.welrerel.feature.zonecontenttab.event

/* The names the recommend tab gives the zone rows' click events. */

/** The personalization notice's close button (NoticeViewHolder). */
typealias ClosePersonalizationBannerEvent = Placeholder

/** The read-articles group action ("view read history") (ZoneActionViewHolder2, ZoneDividerViewHolder). */
typealias OpenUserHistoryEvent = Divider

/** Posted on the bus after the reader follows or unfollows a suggested publisher; sender is the host screen. */
class PublisherFollowChangedEvent(val sender: Any?)
