/*
 * Wraps the horizontal strip's sub-channel items, together with a selected flag and a style, as
 * one row of an outer list.
 */
package com.welrerel.zonecontent.subchannel.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdListener2

class SubChannelList(
        val subChannelItems: List<SubChannelItem>,
        val selected: Boolean,
        val style: AdListener2?
) : ListItem {
    /**
     * Keeps selected and replaces the items and style; withItems and withTheme do exactly the
     * same.
     */
    fun copy(subChannelItems: List<SubChannelItem>, style: AdListener2?): SubChannelList {
        return SubChannelList(subChannelItems, selected, style)
    }

    /** The items and the copy with new items and style, under the names the list builders call. */
    val items: List<SubChannelItem> get() = subChannelItems
    val subChannels: List<SubChannelItem> get() = subChannelItems
    fun withItems(subChannelItems: List<SubChannelItem>, style: AdListener2?) = copy(subChannelItems, style)
    fun withTheme(subChannelItems: List<SubChannelItem>, style: AdListener2?) = copy(subChannelItems, style)

    /**
     * Every SubChannelList hashes alike and equals every other, so equality never tells two strips
     * apart. Content changes are caught by comparing subChannelItems, as
     * SubChannelListViewHolder.setItem does.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other is SubChannelList) {
            return true
        } else return false
    }
}
