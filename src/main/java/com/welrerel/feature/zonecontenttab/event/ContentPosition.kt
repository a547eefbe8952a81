/*
 * Carries a Content, an optional label and its integer index together.
 */
package com.welrerel.feature.zonecontenttab.event

import com.welrerel.repository.model.Content

class ContentPosition(
        val content: Content,
        val label: String?,
        val index: Int
)
