/*
 * Turns a failed themes request into an empty Themes value, so the theme pipeline continues and
 * loadData's themes check passes.
 */
package com.welrerel.feature.offline.content

import com.welrerel.repository.model.theme.Themes
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal object ThemesFallback : Function<Throwable, SingleSource<out Themes>> {
    override fun apply(t: Throwable): SingleSource<out Themes> {
        return Single.just(Themes(null, null))
    }
}
