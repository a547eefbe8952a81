/*
 * An RxJava Action whose run method does nothing.
 */
package com.welrerel.feature.videocontent

import io.reactivex.functions.Action

object CompleteNoOpAction : Action {

    override fun run() {

    }
}
