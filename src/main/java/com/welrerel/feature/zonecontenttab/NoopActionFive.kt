package com.welrerel.feature.zonecontenttab

import io.reactivex.b.a_2

/**
 * a() returns Unit and ignores all state, so it can run repeatedly.
 */
private object NoopActionFive : a_2 {
    override fun a() = Unit
}
