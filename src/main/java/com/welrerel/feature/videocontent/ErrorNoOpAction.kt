/*
 * An RxJava Action with an empty run, so calling it has no effect.
 */
package com.welrerel.feature.videocontent

import io.reactivex.functions.Action

object ErrorNoOpAction : Action {

    override fun run() {

    }
}
