/*
 * Turns a failed themes load into a Themes(null, null) result; one shared instance serves every
 * subscriber.
 */
package com.welrerel.feature.injection

import com.welrerel.repository.model.theme.Themes
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

class ThemesFallback : Function<Throwable, SingleSource<out Themes>> {

    override fun apply(it: Throwable): Single<Themes> =
        Single.just(Themes(null, null))

    companion object {
        val instance = ThemesFallback()
    }
}
