package com.welrerel.feature.zonecontenttab

import io.reactivex.b.a_2

/**
 * a() has no side effects, so running it any number of times is harmless.
 */
private object NoopActionThree : a_2 {
    override fun a() = Unit
}
