package com.welrerel.feature.setting

import com.welrerel.repository.model.theme.Themes
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object ThemesErrorFallback : Function<Throwable, ObservableSource<out Themes>> {
    override fun apply(t: Throwable): Observable<Themes> =
        Observable.just(Themes(null, null))
}
