/*
 * Supplies an RxJava Action that does nothing when it is run.
 */
package com.welrerel.feature.videocontent

import io.reactivex.functions.Action

object DisposeNoOpAction : Action {

    override fun run() {

    }
}
