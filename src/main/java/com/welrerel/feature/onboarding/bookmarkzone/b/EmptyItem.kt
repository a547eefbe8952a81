package com.welrerel.feature.onboarding.bookmarkzone.b

import com.welrerel.app.adapter.recyclerview.ListItem

/**
 * A blank cell after the onboarding's zones and publishers (the builders add a few), so the last row can scroll
 * clear of the bottom bar; it shows nothing.
 */
class EmptyItem : ListItem {

    override fun hashCode(): Int = EmptyItem::class.java.hashCode()

    override fun equals(other: Any?): Boolean = other is EmptyItem
}
