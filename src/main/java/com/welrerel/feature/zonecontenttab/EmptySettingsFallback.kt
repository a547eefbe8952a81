package com.welrerel.feature.zonecontenttab

import io.reactivex.o
import io.reactivex.s
import io.reactivex.b.f

/**
 * Discards any error and builds the result from an empty settings map.
 */
private object EmptySettingsFallback : f<Throwable, s<out Map<String, Int>>> {
    override fun a(it: Throwable): o<Map<String, Int>> = o.a(emptyMap())
}
