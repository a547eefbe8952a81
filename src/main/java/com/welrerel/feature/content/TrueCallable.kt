/*
 * A Callable that returns true every time it is called.
 */
package com.welrerel.feature.content

import java.util.concurrent.Callable

private object TrueCallable : Callable<Boolean> {
    override fun call() = true
}
