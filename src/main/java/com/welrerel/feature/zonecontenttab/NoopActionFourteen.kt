package com.welrerel.feature.zonecontenttab

import io.reactivex.b.a_2

/**
 * a() has no effect; the object holds no state to change.
 */
private object NoopActionFourteen : a_2 {
    override fun a() = Unit
}
