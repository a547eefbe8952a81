/*
 * Immutable list item for a downloaded video, holding its title flags, local file, url, size,
 * position, optional meta and stats. copyWith replaces only meta and stats and keeps every other
 * field.
 */
package com.welrerel.feature.offline.content.items

import com.welrerel.app.theme.AdListener2
import com.welrerel.app.theme.CornerStyle
import com.welrerel.feature.content.item.ContentItemBase
import java.io.File

class OfflineVideoItem(
        override val title: String?,
        override val isTop: Boolean,
        override val isHot: Boolean,
        val showCover: Boolean,
        val showAuthor: Boolean,
        val file: File,
        val url: String,
        val width: Int,
        val height: Int,
        val index: Int,
        val meta: AdListener2?,
        val stats: CornerStyle?
) : ContentItemBase() {
    fun copyWith(meta: AdListener2?, stats: CornerStyle?) = OfflineVideoItem(title, isTop, isHot,
            showCover, showAuthor, file, url, width, height, index, meta, stats)

    /**
     * All OfflineVideoItem instances compare equal and share one hash, so equals cannot tell a
     * copy made by copyWith from its source.
     */
    override fun hashCode() = javaClass.hashCode()

    override fun equals(other: Any?) = other is OfflineVideoItem
}
