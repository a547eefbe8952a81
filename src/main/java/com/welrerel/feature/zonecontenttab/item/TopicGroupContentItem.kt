/*
 * Article row inside a topic group, built like the read-group row but with a hidden flag. Kind is
 * always null, the title comes from the content, and the sticky flag is asked of the app flavor on
 * each read. withOptions copies every other field, hidden included, into a new item.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.AppFlavor
import com.welrerel.app.theme.ArticleAction
import com.welrerel.repository.model.Content

class TopicGroupContentItem(override val content: Content,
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
                            override val groupId: String,
                            val hidden: Boolean
) : ZoneGroupItem() {
    override val kind: Nothing?
        get() = null
    override val isSticky: Boolean
        get() = AppFlavor.isStickyEnabled()

    override val title: String
        get() = content.title
    override fun withOptions(options: ArticleAction?): TopicGroupContentItem {
        return TopicGroupContentItem(content, covers, author, imageWidth, imageHeight, rank, source,
                count, isRead, options, isPinned, groupType, groupId, hidden)
    }

    /**
     * Read-only view of the constructor's hidden flag, which copies keep.
     */
    val isHidden: Boolean get() = hidden
}
