/*
 * Callable that returns true on every call and holds no state.
 */
package com.welrerel.feature.recommendcontenttab

import java.util.concurrent.Callable

object ReturnTrueCallable : Callable<Boolean> {
    override fun call(): Boolean {
        return true
    }
}
