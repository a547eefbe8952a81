package com.welrerel.feature.zonecontenttab

import io.reactivex.b.a_2

/**
 * No-op a_2 implementation; a() returns Unit and touches no state.
 */
private object NoopActionFour : a_2 {
    override fun a() = Unit
}
