package com.welrerel.feature.zonecontenttab

import io.reactivex.b.a_2

/**
 * a() does nothing; it holds no state, so one shared object is enough.
 */
private object NoopActionTen : a_2 {
    override fun a() = Unit
}
