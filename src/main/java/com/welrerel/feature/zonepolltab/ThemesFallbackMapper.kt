/*
 * On any error, supplies a Single of Themes(null, null), so the themes request ends with a value
 * instead of failing.
 */
package com.welrerel.feature.zonepolltab

import com.welrerel.repository.model.theme.Themes
import io.reactivex.functions.Function

internal object ThemesFallbackMapper : Function<Throwable, io.reactivex.SingleSource<out Themes>> {
    override fun apply(it: Throwable): io.reactivex.Single<Themes> {
        return io.reactivex.Single.just(Themes(null, null))
    }
}
