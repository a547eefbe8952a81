package com.welrerel.app.event

/**
 * Bundles a content id, a list position and a guid string.
 */
class ContentRef(
        val contentId: String,
        val position: Int,
        val guid: String
)
