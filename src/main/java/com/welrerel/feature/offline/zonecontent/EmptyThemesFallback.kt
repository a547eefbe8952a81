/*
 * Turns any error from the themes lookup into a Themes with both fields null, so the stream emits
 * a value instead of failing.
 */
package com.welrerel.feature.offline.zonecontent

import com.welrerel.repository.model.theme.Themes
import io.reactivex.functions.Function
import io.reactivex.Single
import io.reactivex.SingleSource

internal object EmptyThemesFallback : Function<Throwable, SingleSource<out Themes>> {

    override fun apply(throwable: Throwable): Single<Themes> {
        return Single.just(Themes(null, null))
    }

}
