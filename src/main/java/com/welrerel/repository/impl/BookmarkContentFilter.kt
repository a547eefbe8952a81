/*
 * RxJava predicate that passes only bookmark events whose content id equals the id given at
 * construction.
 */
package com.welrerel.repository.impl

import com.welrerel.repository.model.event.HasBookmarkEvent
import io.reactivex.functions.Predicate

internal class BookmarkContentFilter<T>(private val contentId: String) : Predicate<HasBookmarkEvent> {
    override fun test(it: HasBookmarkEvent): Boolean {
        return it.contentId == contentId
    }
}
