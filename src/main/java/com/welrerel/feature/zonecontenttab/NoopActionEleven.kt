package com.welrerel.feature.zonecontenttab

import io.reactivex.b.a_2

/**
 * No-op a_2 implementation; a() returns Unit and has no effect.
 */
private object NoopActionEleven : a_2 {
    override fun a() = Unit
}
