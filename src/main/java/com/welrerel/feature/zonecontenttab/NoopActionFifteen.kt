package com.welrerel.feature.zonecontenttab

import io.reactivex.b.a_2

/**
 * a() returns Unit immediately and does nothing else.
 */
private object NoopActionFifteen : a_2 {
    override fun a() = Unit
}
