package com.welrerel.feature.zonecontenttab

import io.reactivex.b.a_2

/**
 * No-op a_2 implementation; repeated calls to a() change nothing.
 */
private object NoopActionNine : a_2 {
    override fun a() = Unit
}
