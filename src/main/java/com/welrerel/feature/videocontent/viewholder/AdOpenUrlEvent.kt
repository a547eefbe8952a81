package com.welrerel.feature.videocontent.viewholder

import com.welrerel.feature.zonecontenttab.event.OpenUrlEvent

/**
 * The video list's ad rows send their ad id first; the screen opens the event's url. The row's
 * position stands as the open type, as the banner rows carry their open type there.
 */
internal fun OpenUrlEvent(requestId: String, url: String, articleId: String?, position: Int) = OpenUrlEvent(position, url, articleId, position)
