/*
 * Adapts a search result Content into a ZoneItem row. The title comes from the content, and the
 * time string fills the author slot. These rows are never sticky and have no kind. Changing
 * options builds a full copy, so all other fields stay the same.
 */
package com.welrerel.feature.search.item

import com.welrerel.app.theme.ArticleAction
import com.welrerel.feature.zonecontenttab.item.ZoneItem
import com.welrerel.repository.model.Content

/**
 * ZoneItem tuỳ biến cho SearchResult
 */
class SearchContentItem(
    override val content: Content,
    override val covers: List<String>,
    val time: String,
    override val imageWidth: Float,
    override val imageHeight: Float,
    override val rank: Int?,
    override val source: String,
    override val count: Int,
    override var isRead: Boolean,
    override val options: ArticleAction?,
    val isFullWidth: Boolean
) : ZoneItem() {

    override val title: String
        get() = content.title

    /** The row's time text, shown where other article rows show their author line. */
    override val author: String?
        get() = time

    override val isSticky: Boolean
        get() = false

    override val kind: Nothing?
        get() = null

    /**
     * Delegates to withBadge, so both methods produce the same copy.
     */
    override fun withOptions(options: ArticleAction?): ZoneItem {
        return withBadge(options)
    }

    /**
     * Copies every constructor value and replaces only options. The original instance is not
     * changed.
     */
    fun withBadge(options: ArticleAction?) = SearchContentItem(content, covers, time, imageWidth, imageHeight, rank, source, count, isRead, options, isFullWidth)
}
