/*
 * Article row of a zone, backed by one Content object. Every field comes from the constructor, and
 * equality, inherited from ZoneItem, follows the content alone.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.theme.ArticleAction
import com.welrerel.repository.model.Content

class ContentZoneItem constructor(override val content: Content,
                                  override val title: String,
                                  override val covers: List<String>,
                                  override val author: String?,
                                  override val imageWidth: Float,
                                  override val imageHeight: Float,
                                  override val isSticky: Boolean,
                                  override val rank: Int?,
                                  override val source: String,
                                  override val count: Int,
                                  override val kind: ZoneItem.ZoneItemKind?,
                                  override var isRead: Boolean,
                                  override val options: ArticleAction?
) : ZoneItem() {
    /**
     * Copies every field except options into a new item. isRead is copied at its current value, so
     * marking the copy read leaves this item unchanged.
     */
    override fun withOptions(options: ArticleAction?): ContentZoneItem {
        return ContentZoneItem(content, title, covers, author, imageWidth, imageHeight,
                isSticky, rank, source, count, kind, isRead, options)
    }
}
