/*
 * Links a Publisher to content-type and string pairs, an optional default type and a URL.
 */
package com.welrerel.repository.model

import com.welrerel.data.ContentTypeResolver.ContentType

class PublisherProfile(val publisher: Publisher, val zones: List<Pair<ContentType, String>>, val default: ContentType?, val url: String?) {

    /**
     * Equality and hash depend only on the publisher's own equals and hashCode.
     */
    override fun equals(other: Any?): Boolean =
        other is PublisherProfile && (other === this || other.publisher == this.publisher)

    override fun hashCode(): Int {
        return publisher.hashCode()
    }
}
