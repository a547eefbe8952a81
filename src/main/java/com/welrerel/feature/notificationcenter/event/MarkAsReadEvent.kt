/*
 * Carries a message id to mark read and an optional log string resource.
 */
package com.welrerel.feature.notificationcenter.event

class MarkAsReadEvent(val messageId: String, val logStringId: Int?)
