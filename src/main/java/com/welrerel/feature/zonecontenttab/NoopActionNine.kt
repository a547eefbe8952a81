package com.welrerel.feature.zonecontenttab

import io.reactivex.functions.Action

/**
 * No-op Action implementation; repeated calls to a() change nothing.
 */
private object NoopActionNine : Action {
    override fun run() = Unit
}
