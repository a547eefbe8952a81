/*
 * Turns a failed theme fetch into Themes(null, null), so observeThemes still sets viewState.themes
 * and the first load can go ahead.
 */
package com.welrerel.feature.notificationcenter

import com.welrerel.repository.model.theme.Themes

import io.reactivex.functions.Function
import io.reactivex.Single
import io.reactivex.SingleSource

internal object ThemesFallback : Function<Throwable, SingleSource<out Themes>> {

    override fun apply(it: Throwable): Single<Themes> {
        return Single.just(Themes(null, null))
    }

}
