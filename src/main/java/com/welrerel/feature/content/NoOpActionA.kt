/*
 * An RxJava Action whose run() does nothing when it is invoked.
 */
package com.welrerel.feature.content

private object NoOpActionA : io.reactivex.functions.Action {
    override fun run() {
    }
}
