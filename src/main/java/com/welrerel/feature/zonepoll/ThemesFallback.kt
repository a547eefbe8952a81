/*
 * Error handler for a Single of Themes: it replaces any failure with a successful Themes built
 * from two nulls.
 */
package com.welrerel.feature.zonepoll

import com.welrerel.repository.model.theme.Themes
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal object ThemesFallback : Function<Throwable, SingleSource<out Themes>> {
    override fun apply(t: Throwable): Single<Themes> {
        return Single.just(Themes(null, null))
    }
}
