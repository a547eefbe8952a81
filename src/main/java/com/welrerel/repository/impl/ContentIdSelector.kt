/*
 * Kotlin function object that maps a content-with-times record to its content id.
 */
package com.welrerel.repository.impl

import com.welrerel.data.content2.ContentWithTimes

internal object ContentIdSelector : (ContentWithTimes) -> String {
    override fun invoke(it: ContentWithTimes) = it.content.contentId
}
