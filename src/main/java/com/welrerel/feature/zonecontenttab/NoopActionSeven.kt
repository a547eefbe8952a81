package com.welrerel.feature.zonecontenttab

import io.reactivex.b.a_2

/**
 * No-op a_2 implementation; a() has no side effects.
 */
private object NoopActionSeven : a_2 {
    override fun a() = Unit
}
