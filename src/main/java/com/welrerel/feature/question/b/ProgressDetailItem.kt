/*
 * List item holding two optional values, an AdListener2 and a ColorGroup.
 */
package com.welrerel.feature.question.b

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdListener2
import com.welrerel.app.theme.ColorGroup

class ProgressDetailItem(
    val progress: AdListener2?,
    val detail: ColorGroup?
) : ListItem {
    /**
     * All instances hash alike and compare equal, whatever they hold.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is ProgressDetailItem
    }

    /**
     * Replaces both values; pass current ones to keep either.
     */
    fun copyWith(newProgress: AdListener2?, newDetail: ColorGroup?): ProgressDetailItem {
        return ProgressDetailItem(newProgress, newDetail)
    }
}
