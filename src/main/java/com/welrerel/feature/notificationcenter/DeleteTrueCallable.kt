/*
 * Supplies true as the value setChannel's toSingle emits once unfollowPublisher completes.
 */
package com.welrerel.feature.notificationcenter

import java.util.concurrent.Callable

internal object DeleteTrueCallable : Callable<Boolean> {

    override fun call(): Boolean {
        return true
    }

}
