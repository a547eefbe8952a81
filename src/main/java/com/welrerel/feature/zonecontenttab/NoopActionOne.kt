package com.welrerel.feature.zonecontenttab

import io.reactivex.functions.Action

/**
 * Implements Action with an a() that does nothing and returns Unit.
 */
private object NoopActionOne : Action {
    override fun run() = Unit
}
