/*
 * Carries a single content id string as an event payload.
 */
package com.welrerel.app.event

class ContentIdEvent(
        val contentId: String
)
