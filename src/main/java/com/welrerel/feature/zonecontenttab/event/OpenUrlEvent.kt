package com.welrerel.feature.zonecontenttab.event

/**
 * A tap on an ad or link row: how it opens (an OpenType value), its url, the article it leads to in the app, and the row's
 * position in its list.
 */
class OpenUrlEvent(val type: Int, val url: String, val contentId: String?, val position: Int) {
    /** [type] and [position] under the names the comment and related-video lists read (they log the position as the portal). */
    val openType: Int get() = type
    val portal: Int get() = position
    val sourceId: Int get() = position
}
