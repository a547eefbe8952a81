package com.welrerel.feature.publisheroptiondialog

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.ObservableSource
import io.reactivex.Observable
import io.reactivex.functions.Function

// Falls back to an empty theme config when loading it fails.
internal object EmptyConfigOnError : Function<Throwable, ObservableSource<out NewThemeConfig>> {
    /**
     * Observable.just emits once and completes, so a load failure never reaches the presenter's error
     * consumer.
     */
    override fun apply(t: Throwable): Observable<NewThemeConfig> = Observable.just(NewThemeConfig(null))
}
