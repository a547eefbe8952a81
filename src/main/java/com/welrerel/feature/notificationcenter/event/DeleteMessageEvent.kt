/*
 * Carries a message id to delete and an optional log string resource.
 */
package com.welrerel.feature.notificationcenter.event

class DeleteMessageEvent(val messageId: String, val logStringId: Int?)
