/*
 * Predicate on ContentItem: true only when its content is a Content whose contentId equals the
 * given one's; non-Content gives false.
 */
package com.welrerel.feature.zonecontenttab

import com.welrerel.repository.model.Content

private class ContentIdMatcher(private val contentId: Content) : (ContentItem) -> Boolean {
    override fun invoke(it: ContentItem): Boolean
            = it.content.let { it is Content && it.contentId == contentId.contentId }
}
