/*
 * List item for one preview image, identified only by its URL, so items with equal URLs compare
 * equal and hash alike.
 */
package com.welrerel.feature.themepicker.item

import com.welrerel.app.adapter.recyclerview.ListItem

class PreviewItem(
    val url: String
) : ListItem {

    override fun hashCode(): Int = url.hashCode()

    override fun equals(other: Any?): Boolean {
        return other is PreviewItem && (other === this || other.url == this.url)
    }
}
