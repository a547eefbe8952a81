package com.welrerel.feature.zonecontenttab

import io.reactivex.b.a_2

/**
 * a() does nothing and returns Unit, so calling it has no effect.
 */
private object NoopActionSix : a_2 {
    override fun a() = Unit
}
