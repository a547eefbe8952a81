/*
 * Pairs a content id with whether that content is bookmarked.
 */
package com.welrerel.repository.model.event

class HasBookmarkEvent(val contentId: String, val bookmarked: Boolean)
