/*
 * Adapts a Content and its layout values to the ZoneItem shape so the shared zone content view
 * holders can draw it in the trending list. Some ZoneItem properties are fed from differently
 * named constructor values. Every value is fixed except isRead.
 */
package com.welrerel.feature.trending.item

import com.welrerel.app.theme.ArticleAction
import com.welrerel.feature.zonecontenttab.item.ZoneItem
import com.welrerel.repository.model.Content

class TrendingContentItem(override val content: Content,
                            override val covers: List<String>,
                            private val time: String,
                            private val coverWidth: Float,
                            private val coverHeight: Float,
                            override val rank: Int?,
                            private val zoneId: String?,
                            private val position: Int,
                            override var isRead: Boolean,
                            private val zone: ArticleAction?,
                            private val showDivider: Boolean): ZoneItem() {

    override val title: String get() = content.title

    /**
     * Trending entries are never sticky and carry no kind.
     */
    override val isSticky: Boolean
        get() = false

    override val kind: Nothing?
        get() = null

    override val imageWidth: Float get() = coverWidth
    override val imageHeight: Float get() = coverHeight
    /**
     * The time string is exposed as author, the zone id as source, the position as count and the
     * zone action as options.
     */
    override val author: String? get() = time
    override val source: String? get() = zoneId
    override val count: Int get() = position
    override val options: ArticleAction? get() = zone

    override fun withOptions(options: ArticleAction?): ZoneItem {
        return copyWith(options)
    }

    /**
     * Builds a copy that keeps every other value, including position and the divider flag, and
     * swaps only the action.
     */
    fun copyWith(action: ArticleAction?): TrendingContentItem {
        return TrendingContentItem(content, covers, time, coverWidth, coverHeight, rank, zoneId, this.position, isRead, action, this.showDivider)
    }

    val isShowDivider: Boolean get() = showDivider
}
