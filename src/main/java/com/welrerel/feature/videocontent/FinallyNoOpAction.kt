/*
 * Provides an RxJava Action whose run body is empty.
 */
package com.welrerel.feature.videocontent

import io.reactivex.functions.Action

object FinallyNoOpAction : Action {

    override fun run() {

    }
}
