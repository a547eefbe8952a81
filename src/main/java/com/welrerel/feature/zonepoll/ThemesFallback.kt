package com.welrerel.feature.zonepoll

import com.welrerel.repository.model.theme.Themes
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object ThemesFallback : Function<Throwable, ObservableSource<out Themes>> {
    override fun apply(t: Throwable): Observable<Themes> {
        // Any load error turns into an empty Themes, so the subscriber receives a value instead of
        // an error.
        return Observable.just(Themes(null, null))
    }
}
