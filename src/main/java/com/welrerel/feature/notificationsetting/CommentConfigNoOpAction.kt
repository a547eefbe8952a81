/*
 * Empty completion callback for saving a comment notification config.
 */
package com.welrerel.feature.notificationsetting

import io.reactivex.functions.Action

internal object CommentConfigNoOpAction : Action {
    override fun run() {
    }
}
