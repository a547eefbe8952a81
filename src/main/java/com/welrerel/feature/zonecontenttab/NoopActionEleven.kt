package com.welrerel.feature.zonecontenttab

import io.reactivex.functions.Action

/**
 * No-op Action implementation; a() returns Unit and has no effect.
 */
private object NoopActionEleven : Action {
    override fun run() = Unit
}
