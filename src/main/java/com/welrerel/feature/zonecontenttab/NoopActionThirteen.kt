package com.welrerel.feature.zonecontenttab

import io.reactivex.functions.Action

/**
 * No-op Action implementation; a() returns Unit and holds no state.
 */
private object NoopActionThirteen : Action {
    override fun run() = Unit
}
