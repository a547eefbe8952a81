/*
 * Supplies true as the value setZoneId's toSingle emits once deleteComment completes.
 */
package com.welrerel.feature.notificationcenter

import java.util.concurrent.Callable

internal object MarkViewedTrueCallable : Callable<Boolean> {

    override fun call(): Boolean {
        return true
    }

}
