package com.welrerel.feature.notificationsetting

import com.welrerel.repository.model.theme.Themes
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * Replaces any theme load error with a Themes holding two nulls.
 */
internal object ThemesErrorFallback : Function<Throwable, ObservableSource<out Themes>> {
    override fun apply(it: Throwable): ObservableSource<out Themes> {
        return Observable.just(Themes(null, null))
    }
}
