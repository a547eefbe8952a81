/*
 * Turns a failed themes load into Themes(null, null), which the presenter stores instead of
 * receiving an error.
 */
package com.welrerel.feature.feedbackdialog

import com.welrerel.repository.model.theme.Themes
import io.reactivex.SingleSource
import io.reactivex.Single
import io.reactivex.functions.Function

object ThemesErrorFallback : Function<Throwable, SingleSource<Themes>> {
    override fun apply(it: Throwable) = Single.just(Themes(null, null))
}
