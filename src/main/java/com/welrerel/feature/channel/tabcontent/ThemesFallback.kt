/*
 * Replaces any error from loading themes with an empty Themes(null, null), so subscribers receive
 * a value instead of an error.
 */
package com.welrerel.feature.channel.tabcontent

import com.welrerel.repository.model.theme.Themes
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal object ThemesFallback : Function<Throwable, SingleSource<out Themes>> {
    override fun apply(it: Throwable): Single<Themes> {
        return Single.just(Themes(null, null))
    }
}
