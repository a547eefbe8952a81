package com.welrerel.feature.content.item

import com.welrerel.app.AppFlavor
import com.welrerel.app.theme.ArticleAction
import com.welrerel.feature.zonecontenttab.item.ZoneItem
import com.welrerel.repository.model.Content

class ArticleItem(
        private val content: Content,
        private val covers: List<String>,
        private val time: String,
        private val startOffset: Float,
        private val endOffset: Float,
        private val order: Int?,
        private val source: String,
        private val position: Int,
        private var selected: Boolean,
        private val section: ArticleAction?,
        private val hasVideo: Boolean
) : ZoneItem() {

    override fun getContent(): Content {
        return content
    }

    override fun getCovers(): List<String> {
        return covers
    }

    /**
     * Reports the time string passed at construction.
     */
    override fun getAuthor(): String {
        return time
    }

    /**
     * Width and height report the start and end offsets respectively.
     */
    override fun getImageWidth(): Float {
        return startOffset
    }

    override fun getImageHeight(): Float {
        return endOffset
    }

    override fun getRank(): Int? {
        return order
    }

    override fun getSource(): String {
        return source
    }

    /**
     * Reports the position passed at construction.
     */
    override fun getCount(): Int {
        return position
    }

    /**
     * Ignores item data, so every item returns the same app-wide flag.
     */
    override fun isSticky(): Boolean {
        return AppFlavor.AppFeatureFlags.isStickyEnabled()
    }

    override fun getTitle3(): String? {
        return content.title
    }

    override fun isRead(): Boolean {
        return selected
    }

    /**
     * Read state is the only mutable field, and it changes in place.
     */
    override fun setRead(read: Boolean) {
        selected = read
    }

    override fun getOptions(): ArticleAction? {
        return section
    }

    /**
     * Delegates to withSection and returns a new item typed as ZoneItem.
     */
    override fun withOptions(options: ArticleAction?): ZoneItem {
        return withSection(options)
    }

    /**
     * Carries over the read state current at the time of the call.
     */
    fun withSection(
            section: ArticleAction?
    ) = ArticleItem(content, covers, time, startOffset, endOffset, order, source, position, selected, section, hasVideo)

    fun withOffsets(
            start: Float,
            end: Float
    ) = ArticleItem(content, covers, time, start, end, order, source, position, selected, section, hasVideo)

    /**
     * Always null for this item type.
     */
    override fun getKind(): ZoneItem.ZoneItemKind? {
        return null
    }

    fun hasVideo(): Boolean = hasVideo
}
