/*
 * Article row inside a read group: kind is always null and the title is read from the content. The
 * sticky flag is asked of the app flavor on each access instead of being stored. withPinned and
 * withOptions each build a new item that changes one field and copies the rest, including the
 * group type and id that tie it to its group.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.AppFlavor
import com.welrerel.app.theme.ArticleAction
import com.welrerel.repository.model.Content

class ReadGroupContentItem(override val content: Content,
                           override val covers: List<String>,
                           override val author: String?,
                           override val imageWidth: Float,
                           override val imageHeight: Float,
                           override val rank: Int,
                           override val source: String,
                           override val count: Int,
                           override var isRead: Boolean,
                           override val options: ArticleAction?,
                           val isPinned: Boolean,
                           val groupType: ZoneGroupItem.ZoneGroupType,
                           override val groupId: String
) : ZoneGroupItem() {
    override val kind: Nothing?
        get() = null
    /**
     * Evaluated on every read, so it is not fixed when the item is built.
     */
    override val isSticky: Boolean
        get() = AppFlavor.isStickyEnabled()

    override val title: String
        get() = content.title

    fun withPinned(isPinned: Boolean) = ReadGroupContentItem(content, covers, author, imageWidth,
            imageHeight, rank, source, count, isRead, options, isPinned, groupType, groupId)
    override fun withOptions(options: ArticleAction?): ReadGroupContentItem {
        return ReadGroupContentItem(content, covers, author, imageWidth, imageHeight, rank, source,
                count, isRead, options, isPinned, groupType, groupId)
    }
}
