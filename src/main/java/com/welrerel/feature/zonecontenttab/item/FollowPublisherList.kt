/*
 * Holds a list of publisher items, an expanded flag and an optional footer listener. copyWith and
 * withTheme replace the items and the footer but always keep the current expanded flag.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdListener2
import com.welrerel.feature.followpublisher.item.PublisherItem

class FollowPublisherList(val followPublisherItems: List<PublisherItem>, val expanded: Boolean, val footer: AdListener2?) : ListItem {
    fun copyWith(followPublisherItems: List<PublisherItem>, footer: AdListener2?) =
        FollowPublisherList(followPublisherItems = followPublisherItems, expanded = expanded, footer = footer)

    /**
     * Hashes only the expanded flag; this stays consistent with equals, because equal lists always
     * share that flag.
     */
    override fun hashCode() = expanded.hashCode()

    /**
     * Equal when the items, the expanded flag and the footer all compare equal; the identity check
     * only short-cuts that comparison.
     */
    override fun equals(other: Any?): Boolean =
            other is FollowPublisherList && (
                    other === this || (other.followPublisherItems == followPublisherItems
                            && other.expanded == expanded
                            && other.footer == footer))

    val isExpanded: Boolean get() = expanded
    val publishers: List<PublisherItem> get() = followPublisherItems

    fun withTheme(followPublisherItems: List<PublisherItem>, footer: AdListener2?) = copyWith(followPublisherItems, footer)
}
