/*
 * A Callable that returns true every time it is called.
 */
package com.welrerel.feature.videocontent

import java.util.concurrent.Callable

object TrueCallable : Callable<Boolean> {

    override fun call(): Boolean = true
}
