/*
 * Pairs a Content with an optional label string, which may be null.
 */
package com.welrerel.feature.zonecontenttab.event

import com.welrerel.repository.model.Content

class ContentLabel(
        val content: Content,
        val label: String?
)
