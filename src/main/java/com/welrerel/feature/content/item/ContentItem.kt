/*
 * Carries a Content with display values for time, offsets, sticky and pinned state, plus optional
 * presenter and extra values. Each with method returns a new instance that replaces only its named
 * fields and copies the rest from this one.
 */
package com.welrerel.feature.content.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdListener2
import com.welrerel.app.theme.FollowButtonStyle
import com.welrerel.repository.model.Content

class ContentItem(
    val content: Content,
    val time: String,
    val startOffset: Float,
    val endOffset: Float,
    val sticky: Boolean?,
    val pinned: Boolean,
    val presenter: AdListener2?,
    val extra: FollowButtonStyle?
) : ListItem {


    fun withOffsets(
        startOffset: Float,
        endOffset: Float
    ) = ContentItem(
        content,
        time,
        startOffset, endOffset,
        sticky,pinned,
        presenter,extra
    )

    fun withSticky(
        sticky: Boolean?,
        pinned: Boolean
    ) = ContentItem(
        content,
        time,
        startOffset, endOffset,
        sticky, pinned,
        presenter, extra
    )

    fun withPresenter(
        presenter: AdListener2?,
        extra: FollowButtonStyle?
    ) = ContentItem(
        content,
        time,
        startOffset, endOffset,
        sticky, pinned,
        presenter, extra
    )
    /**
     * All ContentItem instances equal each other whatever their fields, and hashCode uses the
     * class hash to match.
     */
    override fun equals(other: Any?): Boolean {
        return other is ContentItem
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }
}
