/*
 * Holds a Spanned body with line spacing and optional presenter, style and meta values, plus the
 * title and flags of ContentItemBase. withLineSpacing and withPresenter each build a copy that
 * changes only their arguments.
 */
package com.welrerel.feature.content.item

import android.text.Spanned
import com.welrerel.app.theme.AdListener2
import com.welrerel.app.theme.ColorPair2
import com.welrerel.app.theme.CornerStyle

class TextItem(
    override val title: String?,
    override val isTop : Boolean,
    override val isHot : Boolean,
    val showCover: Boolean,
    val showAuthor: Boolean,
    val body: Spanned,
    val lineSpacing: Float,
    val presenter: AdListener2?,
    val style: CornerStyle?,
    val meta: ColorPair2?
) : ContentItemBase() {

    /**
     * Every TextItem equals every other, so hashCode returns the class hash.
     */
    override fun equals(other: Any?): Boolean {
        return other is TextItem
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    fun withLineSpacing(lineSpacing: Float) = TextItem(
        title, isTop, isHot, showCover, showAuthor,
        body, lineSpacing, presenter, style, meta
    )

    fun withPresenter(
        presenter: AdListener2?,
        style: CornerStyle?,
        meta: ColorPair2?
    ) = TextItem(
        title, isTop, isHot, showCover, showAuthor,
        body, lineSpacing, presenter, style, meta
    )
}
