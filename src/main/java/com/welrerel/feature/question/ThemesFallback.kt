/*
 * Replaces a failed themes request with an empty Themes(null, null), so the question can still be
 * loaded.
 */
package com.welrerel.feature.question

import com.welrerel.repository.model.theme.Themes
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal object ThemesFallback : Function<Throwable, SingleSource<Themes>> {
    override fun apply(t: Throwable): Single<Themes> {
        return Single.just(Themes(null, null))
    }
}
