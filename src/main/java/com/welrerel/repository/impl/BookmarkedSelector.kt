/*
 * RxJava mapping function that reduces each bookmark event to its bookmarked flag.
 */
package com.welrerel.repository.impl

import com.welrerel.repository.model.event.HasBookmarkEvent
import io.reactivex.functions.Function

internal object BookmarkedSelector : Function<HasBookmarkEvent, Boolean> {
    override fun apply(contentBookmarkEvent: HasBookmarkEvent): Boolean = contentBookmarkEvent.bookmarked
}
