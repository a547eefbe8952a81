/*
 * Turns any error from the themes stream into a single Themes built with both arguments null, so
 * subscribers receive a value instead of an error.
 */
package com.welrerel.feature.contentpage

import com.welrerel.repository.model.theme.Themes
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal object ThemesErrorFallback : Function<Throwable, SingleSource<out Themes>> {
    override fun apply(it: Throwable): Single<Themes> {
        // Lỗi thì trả về Themes rỗng
        return Single.just(Themes(null, null))
    }
}
