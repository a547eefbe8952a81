/*
 * Wraps a ContentVideo with ContentItemBase's title and flags, the cover and author switches, and
 * an optional presenter and style. withPresenter copies it with those two values replaced.
 */
package com.welrerel.feature.content.item

import com.welrerel.app.theme.AdListener2
import com.welrerel.app.theme.CornerStyle
import com.welrerel.repository.model.ContentVideo

class VideoItem(
    override val title: String?,
    override val isTop: Boolean,
    override val isHot: Boolean,
    val showCover: Boolean,
    val showAuthor: Boolean,
    val video: ContentVideo,
    val presenter: AdListener2?,
    val style: CornerStyle?
) : ContentItemBase() {

    /**
     * Equal to any VideoItem; hashCode returns the class hash to match.
     */
    override fun equals(other: Any?): Boolean {
        return other is VideoItem
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    fun withPresenter(
        presenter: AdListener2?,
        style: CornerStyle?
    ) = VideoItem(title, isTop, isHot, showCover, showAuthor, video, presenter, style)
}
