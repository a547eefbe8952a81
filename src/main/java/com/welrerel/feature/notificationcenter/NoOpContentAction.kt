/*
 * Empty completion callback for logContent's fire-and-forget content log request.
 */
package com.welrerel.feature.notificationcenter

import io.reactivex.functions.Action

internal object NoOpContentAction : Action {

    override fun run() {
        // No op
    }

}
