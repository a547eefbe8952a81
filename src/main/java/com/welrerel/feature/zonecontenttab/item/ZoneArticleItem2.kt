package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.theme.ArticleAction
import com.welrerel.repository.model.Content

/**
 * Unlike ZoneContentItem2, title, selected and kind are stored here, and position may be null.
 */
data class ZoneArticleItem2(
        override val content: Content,
        override val title: String,
        override val covers: List<String>,
        override val time: String?,
        override val widthRatio: Float,
        override val heightRatio: Float,
        override val position: Int?,
        override val source: String,
        override val selected: Boolean,
        override val count: Int,
        override val kind: ZoneItemKind?,
        override var read: Boolean,
        override val extra: ArticleAction?,
        val badge: Boolean
) : ZoneItem() {

    /**
     * Replaces only extra; read is copied with its current value.
     */
    override fun copyWithExtra(data: ArticleAction?) = copy(extra = data)
}
