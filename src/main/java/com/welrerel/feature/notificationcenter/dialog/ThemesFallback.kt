package com.welrerel.feature.notificationcenter.dialog

import com.welrerel.repository.model.theme.Themes
import io.reactivex.Single
import io.reactivex.SingleSource

// Replaces a loading error with an empty Themes
internal object ThemesFallback : io.reactivex.functions.Function<Throwable, SingleSource<out Themes>> {
    /**
     * The throwable is discarded; every error yields the same empty Themes.
     */
    override fun apply(t: Throwable): Single<Themes> {
        return Single.just(Themes(null, null))
    }
}
