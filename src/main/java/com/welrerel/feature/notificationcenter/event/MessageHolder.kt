/*
 * Wraps a nullable Message that outside code can read but only this class can write.
 */
package com.welrerel.feature.notificationcenter.event

import com.welrerel.repository.model.message.Message

class MessageHolder {

    var message: Message? = null
        private set
}
