/*
 * Turns any error from a theme-config stream into a single NewThemeConfig built with null, so
 * subscribers keep receiving a value instead of ending; one shared instance serves every caller.
 */
package com.welrerel.feature.topiccomment

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class EmptyThemeConfigFallback<T, R> : Function<Throwable, ObservableSource<out NewThemeConfig>> {

    companion object {
        val instance = EmptyThemeConfigFallback<Any, Any>()
    }

    override fun apply(throwable: Throwable): Observable<NewThemeConfig> {
        val build = NewThemeConfig(null)
        return Observable.just(build)
    }
}
