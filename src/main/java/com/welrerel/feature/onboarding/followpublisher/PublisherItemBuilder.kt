/*
 * Builds the publisher grid rows as new immutable lists: suggestions start unselected, and
 * toggling returns a changed copy.
 */
package com.welrerel.feature.onboarding.followpublisher

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.feature.onboarding.bookmarkzone.b.EmptyItem
import com.welrerel.feature.onboarding.followpublisher.item.PublisherItem
import com.welrerel.repository.model.Publisher

class PublisherItemBuilder {
    fun buildSuggestedItems(publishers: List<Publisher>): List<ListItem> {
        // Four EmptyItems always follow the publishers, so 5 publishers give 9 rows and an empty
        // list gives 4.
        return publishers.map { PublisherItem(it, false) } + List(4) { EmptyItem() }
    }

    fun toggleFollowItem(items: List<ListItem>, id: Int): List<ListItem> {
        return items.map {
            // Every row with the matching id flips, and an unknown id gives back a list with equal
            // contents.
            if (it is PublisherItem && it.publisher.id == id) {
                it.withSelected(!it.selected)
            } else it
        }
    }
}
