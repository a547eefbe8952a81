package com.welrerel.feature.zonecontenttab

import io.reactivex.b.a_2

/**
 * a() returns Unit immediately and reads or writes no state.
 */
private object NoopActionEight : a_2 {
    override fun a() = Unit
}
