package com.welrerel.feature.zonecontenttab

import io.reactivex.b.a_2

/**
 * Same as the other no-op objects: a() has no effect and returns Unit.
 */
private object NoopActionTwo : a_2 {
    override fun a() = Unit
}
