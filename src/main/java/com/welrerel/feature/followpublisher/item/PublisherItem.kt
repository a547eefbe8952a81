/*
 * List row model for one publisher. It carries the follow and sending flags, a highlight flag and
 * optional colour and button styles.
 */
package com.welrerel.feature.followpublisher.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ElevationStyle
import com.welrerel.app.theme.FollowButtonStyle
import com.welrerel.repository.model.Publisher

class PublisherItem(
    val publisher: Publisher,
    val following: Boolean,
    val sending: Boolean,
    val highlighted: Boolean,
    val colors: ElevationStyle?,
    val style: FollowButtonStyle?
) : ListItem {
    /**
     * Keeps every data field and swaps only the two theme styles, so a theme change can rebind
     * rows without touching publisher state.
     */
    fun copyWith(colors: ElevationStyle?,
                 style: FollowButtonStyle?): PublisherItem
            = PublisherItem(publisher, following, sending, highlighted, colors, style)

    /**
     * Equality covers all six fields, so a diffing adapter sees a style change as a content
     * change.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is PublisherItem) return false
        return other === this ||
                other.publisher == publisher &&
                other.following == following &&
                other.sending == sending &&
                other.highlighted == highlighted &&
                other.colors == colors &&
                other.style == style
    }

    /**
     * Hashes only the publisher, which stays consistent with equals because equal items share an
     * equal publisher.
     */
    override fun hashCode(): Int {
        return publisher.hashCode()
    }
}
