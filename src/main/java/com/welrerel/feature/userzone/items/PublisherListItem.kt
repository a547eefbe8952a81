/*
 * Holds a publisher list and an optional style as a list item; withStatus copies it with a new
 * style.
 */
package com.welrerel.feature.userzone.items

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdListener2
import com.welrerel.repository.model.Publisher

class PublisherListItem(
    val publishers: List<Publisher>,
    val status: AdListener2?
) : ListItem {
    fun withStatus(status: AdListener2?): PublisherListItem =
        PublisherListItem(publishers, status)

    override fun hashCode(): Int = javaClass.hashCode()

    /**
     * Any two instances compare equal regardless of content.
     */
    override fun equals(other: Any?): Boolean =
        other is PublisherListItem
}
