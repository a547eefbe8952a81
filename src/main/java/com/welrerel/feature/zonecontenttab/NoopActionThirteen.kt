package com.welrerel.feature.zonecontenttab

import io.reactivex.b.a_2

/**
 * No-op a_2 implementation; a() returns Unit and holds no state.
 */
private object NoopActionThirteen : a_2 {
    override fun a() = Unit
}
