/*
 * Empty completion callback for saving a notification config.
 */
package com.welrerel.feature.notificationsetting

import io.reactivex.functions.Action

internal object NotificationConfigNoOpAction : Action {
    override fun run() {
    }
}
