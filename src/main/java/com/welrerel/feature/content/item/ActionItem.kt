/*
 * Holds an enabled flag and an optional presenter; withPresenter returns a new instance that keeps
 * isEnabled.
 */
package com.welrerel.feature.content.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdListener2

class ActionItem(
    val isEnabled: Boolean,
    val presenter: AdListener2?
) : ListItem {

    /**
     * Every ActionItem equals every other, whatever its fields, so hashCode uses only the class
     * hash.
     */
    override fun equals(other: Any?): Boolean {
        return other is ActionItem
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    fun withPresenter(
        presenter: AdListener2?
    ) = ActionItem(isEnabled, presenter)
}
