package com.welrerel.feature.zonecontenttab

import io.reactivex.functions.Action

/**
 * No-op Action implementation; a() has no side effects.
 */
private object NoopActionSeven : Action {
    override fun run() = Unit
}
