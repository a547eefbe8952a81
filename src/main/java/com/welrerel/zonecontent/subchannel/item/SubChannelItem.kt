/*
 * One sub-channel row: its ChannelZone, whether it is selected, and the two style values the view
 * holder turns into a cover tint.
 */
package com.welrerel.zonecontent.subchannel.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdListener2
import com.welrerel.app.theme.ThemeStyle
import com.welrerel.repository.model.ChannelZone

class SubChannelItem(
        val channelZone: ChannelZone,
        val selected: Boolean,
        val style: AdListener2?,
        val extra: ThemeStyle?
) : ListItem {

    /**
     * Keeps channelZone and selected and swaps only the style values. Because equals ignores style
     * and extra, the copy compares equal to the original.
     */
    fun copy(style: AdListener2?, extra: ThemeStyle?): SubChannelItem {
        return SubChannelItem(channelZone, selected, style, extra)
    }

    /** [copy], under the name the list builders call. */
    fun withTheme(style: AdListener2?, extra: ThemeStyle?) = copy(style, extra)

    /**
     * Hashes only channelZone, which stays consistent with equals because equal items always share
     * an equal zone.
     */
    override fun hashCode(): Int = channelZone.hashCode()

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is SubChannelItem -> when {
                other === this -> true
                other.channelZone != channelZone -> false
                other.selected != selected -> false
                else -> true
            }
            else -> false
        }
    }
}
