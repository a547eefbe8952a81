/*
 * Holds a content id, source, position, optional source id and one of five ContentType values.
 */
package com.welrerel.app.event

class ContentTypeEvent(
        val contentId: String,
        val source: String,
        val position: Int,
        val sourceId: Int?,
        val type: ContentType
) {
    enum class ContentType {
        VIDEO, POLL, QUESTION, INFOGRAPHIC, VIDEOV2
    }
}
