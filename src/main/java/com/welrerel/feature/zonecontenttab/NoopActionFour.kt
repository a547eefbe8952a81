package com.welrerel.feature.zonecontenttab

import io.reactivex.functions.Action

/**
 * No-op Action implementation; a() returns Unit and touches no state.
 */
private object NoopActionFour : Action {
    override fun run() = Unit
}
