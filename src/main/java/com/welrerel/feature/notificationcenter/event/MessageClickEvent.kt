/*
 * Carries a tapped message, its adapter position and an optional log string resource.
 */
package com.welrerel.feature.notificationcenter.event

import com.welrerel.repository.model.message.Message

class MessageClickEvent(val message: Message, val position: Int, val logStringId: Int?)
