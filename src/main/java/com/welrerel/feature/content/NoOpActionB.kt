/*
 * An RxJava Action that ignores the call and performs no work.
 */
package com.welrerel.feature.content

private object NoOpActionB : io.reactivex.functions.Action {
    override fun run() {
    }
}
