/*
 * Immutable list row that wraps a Content with its display time, offsets and optional extras, and
 * whose with methods return changed copies.
 */
package com.welrerel.feature.offline.content.items

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdListener2
import com.welrerel.repository.model.Content

class ContentItem(
        val content: Content,
        val time: String,
        val offsetX: Float,
        val offsetY: Float,
        val extras: AdListener2?
) : ListItem {
    fun withOffset(offsetX: Float, offsetY: Float) = ContentItem(content, time, offsetX, offsetY, extras)

    fun withExtras(extras: AdListener2?) = ContentItem(content, time, offsetX, offsetY, extras)

    /**
     * Every ContentItem equals every other and all share one hash, so equality never tells two
     * items apart by content.
     */
    override fun hashCode() = javaClass.hashCode()

    override fun equals(other: Any?) = other is ContentItem
}
