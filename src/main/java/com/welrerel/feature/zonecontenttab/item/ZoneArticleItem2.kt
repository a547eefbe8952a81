/*
 * Describes a zone article row whose fields mostly override ZoneItem's, plus a badge flag exposed
 * again as isBadge; withOptions returns a copy with new options.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.theme.ArticleAction
import com.welrerel.repository.model.Content

/**
 * Here rank is nullable and kind comes from the constructor, so both can differ per item.
 */
data class ZoneArticleItem2(
        override val content: Content,
        override val title: String,
        override val covers: List<String>,
        override val author: String?,
        override val imageWidth: Float,
        override val imageHeight: Float,
        override val rank: Int?,
        override val source: String,
        override val isSticky: Boolean,
        override val count: Int,
        override val kind: ZoneItemKind?,
        override var isRead: Boolean,
        override val options: ArticleAction?,
        val badge: Boolean
) : ZoneItem() {

    /**
     * Replaces only options; isRead is copied with its current value.
     */
    override fun withOptions(options: ArticleAction?) = copy(options = options)

    val isBadge: Boolean get() = badge
}
