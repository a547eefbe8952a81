/*
 * Replaces an error from the theme-list Single with Themes built from two nulls, so the stream
 * still delivers a value.
 */
package com.welrerel.feature.reportadsdialog

import com.welrerel.repository.model.theme.Themes
import io.reactivex.functions.Function
import io.reactivex.Single
import io.reactivex.SingleSource

internal class ThemesErrorFallback : Function<Throwable, SingleSource<out Themes>> {
    override fun apply(it: Throwable): Single<Themes> = Single.just(Themes(null, null))
    companion object {
        val instance = ThemesErrorFallback()
    }
}
