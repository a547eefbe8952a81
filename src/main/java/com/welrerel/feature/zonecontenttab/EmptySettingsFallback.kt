/*
 * Error handler mapping any Throwable to a Single of an empty String-to-Int map.
 */
package com.welrerel.feature.zonecontenttab

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

private object EmptySettingsFallback : Function<Throwable, SingleSource<out Map<String, Int>>> {
    override fun apply(it: Throwable): Single<Map<String, Int>> = Single.just(emptyMap())
}
