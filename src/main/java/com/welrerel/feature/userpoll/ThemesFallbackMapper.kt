/*
 * Error fallback for Single streams of Themes. Any throwable is replaced by a Themes built from
 * two nulls, so the Single succeeds.
 */
package com.welrerel.feature.userpoll

import com.welrerel.repository.model.theme.Themes
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

object ThemesFallbackMapper : Function<Throwable, SingleSource<Themes>> {
    override fun apply(t: Throwable): SingleSource<Themes> {
        return Single.just(Themes(null, null))
    }
}
