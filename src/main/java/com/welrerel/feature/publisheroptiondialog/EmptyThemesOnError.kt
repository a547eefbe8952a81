package com.welrerel.feature.publisheroptiondialog

import com.welrerel.repository.model.theme.Themes
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

// Falls back to empty themes when loading them fails.
internal object EmptyThemesOnError : Function<Throwable, ObservableSource<out Themes>> {
    override fun apply(t: Throwable): Observable<Themes> {
        // The presenter stores this like a loaded value when it differs, and the stream ends
        // normally instead of with an error.
        return Observable.just(Themes(null, null))
    }
}
