/*
 * Adapts a Content record to ZoneItem by mapping its constructor fields onto the base class's
 * properties under other names. time becomes author, startOffset and endOffset become imageWidth
 * and imageHeight, order becomes rank, and position becomes count. title comes from content,
 * isSticky is read from a feature flag on each access, and kind is always null. withSection and
 * withOffsets build copies, while isRead is the one property that changes in place.
 */
package com.welrerel.feature.content.item

import com.welrerel.app.AppFlavor
import com.welrerel.app.theme.ArticleAction
import com.welrerel.feature.zonecontenttab.item.ZoneItem
import com.welrerel.repository.model.Content

class ArticleItem(
        override val content: Content,
        override val covers: List<String>,
        private val time: String,
        private val startOffset: Float,
        private val endOffset: Float,
        private val order: Int?,
        override val source: String,
        private val position: Int,
        private var selected: Boolean,
        private val section: ArticleAction?,
        private val hasVideo: Boolean
) : ZoneItem() {

    override val author: String
        get() = time

    override val imageWidth: Float
        get() = startOffset

    override val imageHeight: Float
        get() = endOffset

    override val rank: Int?
        get() = order

    override val count: Int
        get() = position

    override val isSticky: Boolean
        get() = AppFlavor.AppFeatureFlags.isStickyEnabled()

    override val title: String
        get() = content.title

    override var isRead: Boolean
        get() = selected
        set(read) {
            selected = read
        }

    override val options: ArticleAction?
        get() = section

    /**
     * Delegates to withSection, so the copy keeps every other field, including the current read
     * state.
     */
    override fun withOptions(options: ArticleAction?): ZoneItem {
        return withSection(options)
    }

    fun withSection(
            section: ArticleAction?
    ) = ArticleItem(content, covers, time, startOffset, endOffset, order, source, position, selected, section, hasVideo)

    fun withOffsets(
            start: Float,
            end: Float
    ) = ArticleItem(content, covers, time, start, end, order, source, position, selected, section, hasVideo)

    override val kind: ZoneItem.ZoneItemKind?
        get() = null

    fun hasVideo(): Boolean = hasVideo
}
