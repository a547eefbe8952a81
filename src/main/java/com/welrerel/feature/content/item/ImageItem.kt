/*
 * Describes an image entry with its URL, integer width and height, position, and the flags of
 * ContentItemBase. withPresenter copies it with a new presenter and style.
 */
package com.welrerel.feature.content.item

import com.welrerel.app.theme.AdListener2
import com.welrerel.app.theme.CornerStyle

class ImageItem(
    override val title: String?,
    override val isTop: Boolean,
    override val isHot: Boolean,
    val showCover: Boolean,
    val showAuthor: Boolean,
    val url: String,
    val imageWidth: Int,
    val imageHeight: Int,
    val position: Int,
    val presenter: AdListener2?,
    val style: CornerStyle?
) : ContentItemBase() {

    /**
     * Equal to any other ImageItem regardless of fields; hashCode uses the class hash.
     */
    override fun equals(other: Any?): Boolean {
        return other is ImageItem
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    fun withPresenter(
        presenter: AdListener2?,
        style: CornerStyle?
    ) = ImageItem(
        title, isTop, isHot, showCover, showAuthor,
        url, imageWidth, imageHeight, position,
        presenter, style
    )
}
