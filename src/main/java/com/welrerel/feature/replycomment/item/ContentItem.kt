package com.welrerel.feature.replycomment.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ColorGroup

class ContentItem(val viewType: Int, val content: ColorGroup?) : ListItem {
    /**
     * Copies with new colours while the view type stays the same.
     */
    fun withContent(content: ColorGroup?): ContentItem = ContentItem(viewType, content)

    override fun hashCode(): Int = javaClass.hashCode()

    // Any two content items count as equal, whatever they hold.
    override fun equals(other: Any?): Boolean = other is ContentItem
}
