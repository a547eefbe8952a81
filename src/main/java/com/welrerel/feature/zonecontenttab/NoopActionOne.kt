package com.welrerel.feature.zonecontenttab

import io.reactivex.b.a_2

/**
 * Implements a_2 with an a() that does nothing and returns Unit.
 */
private object NoopActionOne : a_2 {
    override fun a() = Unit
}
