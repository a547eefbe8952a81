/*
 * RxJava Action with a run that returns immediately and holds no fields.
 */
package com.welrerel.feature.recommendcontenttab

import io.reactivex.functions.Action

object NoOpActionCn : Action {
    override fun run() {}
}
