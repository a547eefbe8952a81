/*
 * Passes only lookups that found a content bundle, so loadData's pipeline skips empty results.
 */
package com.welrerel.feature.offline.content

import com.welrerel.repository.model.ContentBundle
import com.welrerel.repository.model.Optional
import io.reactivex.functions.Predicate

internal object HasBundlePredicate : Predicate<Optional<ContentBundle>> {
    override fun test(t: Optional<ContentBundle>): Boolean {
        return t.value != null
    }
}
