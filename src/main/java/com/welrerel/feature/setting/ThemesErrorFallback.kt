/*
 * Turns any error from a themes Single into one empty Themes(null, null) value for subscribers.
 */
package com.welrerel.feature.setting

import com.welrerel.repository.model.theme.Themes
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal object ThemesErrorFallback : Function<Throwable, SingleSource<out Themes>> {
    override fun apply(t: Throwable): Single<Themes> =
        Single.just(Themes(null, null))
}
