package com.welrerel.feature.comment.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdListener2
import com.welrerel.feature.comment.CommentContent

/**
 * Equal when the content matches, regardless of time, font size or layout.
 */
class CommentContentItem(
    val content: CommentContent,
    val time: String,
    val fontSize: Float,
    val layout: AdListener2?
) : ListItem {
    /**
     * Returns a copy, so the original keeps its old font size.
     */
    // The list builders' names for withFontSize.
    fun withTextSize(fontSize: Float) = withFontSize(fontSize)

    fun withFontSize(fontSize: Float): CommentContentItem {
        return CommentContentItem(content, time, fontSize, layout)
    }

    // The list builders' names for withLayout.
    fun withLayoutConfig(layout: AdListener2?) = withLayout(layout)
    fun withTheme(layout: AdListener2?) = withLayout(layout)

    fun withLayout(layout: AdListener2?): CommentContentItem {
        return CommentContentItem(content, time, fontSize, layout)
    }

    override fun hashCode(): Int {
        return content.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return (other is CommentContentItem) && ((other === this) || (other.content == content))
    }
}
