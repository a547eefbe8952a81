/*
 * Error fallback for the themes request: any failure becomes Themes(null, null), so the Single
 * succeeds instead.
 */
package com.welrerel.feature.spotlightpopupdialog

import com.welrerel.repository.model.theme.Themes

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal object ThemesFallbackMapper : Function<Throwable, SingleSource<out Themes>> {
    override fun apply(it: Throwable): Single<Themes> = Single.just(Themes(null, null))
}
