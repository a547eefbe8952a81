/*
 * Carries a content item together with its new bookmarked state.
 */
package com.welrerel.repository.model.event

import com.welrerel.repository.model.Content

class ContentBookmarkEvent(val content: Content, val bookmarked: Boolean)
