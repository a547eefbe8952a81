/*
 * Turns any error from a themes Single into a Themes built with two nulls, so the Single succeeds
 * instead of failing.
 */
package com.welrerel.feature.zonetabvideo

import com.welrerel.repository.model.theme.Themes
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

object ThemesFallbackMapper : Function<Throwable, SingleSource<out Themes>> {
    override fun apply(t: Throwable): SingleSource<out Themes> {
        return Single.just(Themes(null, null))
    }
}
