/*
 * Callable whose call() returns true every time and keeps no state.
 */
package com.welrerel.feature.zonecontenttab

import java.util.concurrent.Callable

private object AlwaysTrueCallable : Callable<Boolean> {
    override fun call(): Boolean = true
}
