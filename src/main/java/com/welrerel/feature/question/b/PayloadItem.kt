/*
 * List item holding a view type and optional TitleStyle; withPayload keeps the view type.
 */
package com.welrerel.feature.question.b

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.TitleStyle

class PayloadItem(
    val viewType: Int,
    val payload: TitleStyle?
) : ListItem {
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    /**
     * Equal to any PayloadItem, even one with another view type.
     */
    override fun equals(other: Any?): Boolean {
        return other is PayloadItem
    }

    fun withPayload(newPayload: TitleStyle?): PayloadItem {
        return PayloadItem(viewType, newPayload)
    }
}
