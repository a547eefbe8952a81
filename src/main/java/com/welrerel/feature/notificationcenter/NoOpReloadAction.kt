/*
 * Empty completion callback for the clearSearchHistory call made after each successful reload.
 */
package com.welrerel.feature.notificationcenter

import io.reactivex.functions.Action

internal object NoOpReloadAction : Action {

    override fun run() {
        // No op
    }

}
