package com.welrerel.feature.zonecontenttab

import io.reactivex.b.a_2

/**
 * a() does nothing, so calling it any number of times is harmless.
 */
private object NoopActionTwelve : a_2 {
    override fun a() = Unit
}
