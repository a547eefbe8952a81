/*
 * Ignores the Throwable and returns a Single of Themes(null, null). A failure then becomes that
 * empty value.
 */
package com.welrerel.feature.videocontent

import com.welrerel.repository.model.theme.Themes
import io.reactivex.functions.Function
import io.reactivex.Single
import io.reactivex.SingleSource

object ThemesFallback : Function<Throwable, SingleSource<out Themes>> {

    override fun apply(throwable: Throwable): Single<Themes> = Single.just(Themes(null, null))
}
