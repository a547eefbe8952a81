/*
 * Always yields true, letting a fromCallable chain hop between schedulers.
 */
package com.welrerel.feature.replycomment

import java.util.concurrent.Callable

object TrueCallable : Callable<Boolean> {
    override fun call(): Boolean {
        return true
    }
}
