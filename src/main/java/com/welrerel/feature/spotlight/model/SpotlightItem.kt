/*
 * Row model for one spotlight entry, holding its content, cover URL, time text, selection flag and
 * optional theme.
 */
package com.welrerel.feature.spotlight.model

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdListener2
import com.welrerel.repository.model.SpotlightContent

class SpotlightItem(val content: SpotlightContent,
                    val imageUrl: String?,
                    val time: String,
                    var selected: Boolean,
                    val theme: AdListener2?) : ListItem {

    /**
     * Copies every field except the theme, so the copy still equals this item.
     */
    fun withTheme(theme: AdListener2?): SpotlightItem {
        return SpotlightItem(content = this.content,
                imageUrl = this.imageUrl,
                time = this.time,
                selected = this.selected,
                theme = theme)
    }


    /**
     * Equality and hash use only content, so items differing only in image, time, selection or
     * theme count as the same.
     */
    override fun equals(other: Any?): Boolean {
        return other === this || other is SpotlightItem && other.content == this.content
    }

    override fun hashCode(): Int {
        return content.hashCode()
    }
}
