/*
 * Rx Function that returns the first list of the pair, the contents, and discards the second list.
 */
package com.welrerel.feature.zonecontenttab

import com.welrerel.repository.model.Content
import io.reactivex.functions.Function

private object ContentListExtractor : Function<Pair<List<Content>, List<Any>>, List<Content>> {
    override fun apply(t: Pair<List<Content>, List<Any>>): List<Content> = t.first
}
