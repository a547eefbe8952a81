/*
 * Predicate on ContentItem: true only when its content is a Content with the same contentId; any
 * other content type gives false.
 */
package com.welrerel.feature.zonecontenttab

import com.welrerel.repository.model.Content

private class ContentIdFilter(private val contentId: Content) : (ContentItem) -> Boolean {
    override fun invoke(it: ContentItem): Boolean
            = it.content.let { it is Content && it.contentId == contentId.contentId }
}
