/*
 * Given a publisher list, returns true when any publisher's id equals the held content's
 * publisherId, and false for an empty list.
 */
package com.welrerel.feature.content

import com.welrerel.repository.model.Content
import com.welrerel.repository.model.Publisher

private class PublisherMatchPredicate(private val content: Content) : io.reactivex.functions.Function<List<Publisher>, Boolean> {
    override fun apply(t: List<Publisher>) = t.any { it.id == content.publisherId }
}
