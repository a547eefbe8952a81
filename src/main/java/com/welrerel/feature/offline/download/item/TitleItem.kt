/*
 * An immutable list item holding a title and its tint; withTint returns a copy.
 */
package com.welrerel.feature.offline.download.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ColorGroup

class TitleItem(val title: String,
                val tint: ColorGroup?) : ListItem {

    fun withTint(tint: ColorGroup?): TitleItem {
        return TitleItem(title, tint)
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    /**
     * All TitleItem instances compare equal regardless of title or tint.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is TitleItem) true else false
    }

}
