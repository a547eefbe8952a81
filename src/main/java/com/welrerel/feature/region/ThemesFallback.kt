/*
 * Error handler that turns any failure into a successful Themes(null, null), discarding the error.
 */
package com.welrerel.feature.region

import com.welrerel.repository.model.theme.Themes
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

object ThemesFallback : Function<Throwable, SingleSource<Themes>> {
    override fun apply(it: Throwable): Single<Themes> =
            Single.just(Themes(null, null))
}
