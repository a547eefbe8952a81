/*
 * Turns any error from loading themes into a Themes with both fields null, so the Single succeeds
 * instead of failing.
 */
package com.welrerel.feature.zonequestion

import com.welrerel.repository.model.theme.Themes
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal object ThemesErrorFallback : Function<Throwable, SingleSource<out Themes>> {
    override fun apply(throwable: Throwable): Single<Themes> {
        return Single.just(Themes(null, null))
    }
}
