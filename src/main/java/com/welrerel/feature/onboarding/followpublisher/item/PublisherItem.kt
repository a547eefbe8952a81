/*
 * List item pairing a publisher with its selection flag; withSelected builds a changed copy.
 */
package com.welrerel.feature.onboarding.followpublisher.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.repository.model.Publisher

class PublisherItem(val publisher: Publisher, val selected: Boolean) : ListItem {

    fun withSelected(selected: Boolean): PublisherItem
        = PublisherItem(publisher, selected)

    override fun hashCode(): Int = publisher.hashCode()

    /**
     * Items for the same publisher are equal even when selected differs, which matches hashCode
     * above.
     */
    override fun equals(other: Any?): Boolean
        = other === this || (other is PublisherItem && other.publisher == publisher)

}
