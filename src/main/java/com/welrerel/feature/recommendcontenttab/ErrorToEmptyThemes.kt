/*
 * RxJava error handler for a Single that replaces any Throwable with Themes(null, null), so
 * subscribers receive that value instead of the error.
 */
package com.welrerel.feature.recommendcontenttab

import com.welrerel.repository.model.theme.Themes
import io.reactivex.functions.Function

object ErrorToEmptyThemes : Function<Throwable, io.reactivex.SingleSource<out Themes>> {
    override fun apply(it: Throwable): io.reactivex.Single<Themes> {
        return io.reactivex.Single.just(Themes(null, null))
    }
}
