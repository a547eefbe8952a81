/*
 * Replaces an error in a Themes Single with one Themes built from two nulls, so the chain still
 * emits; callers share the companion instance.
 */
package com.welrerel.feature.topiccomment

import com.welrerel.repository.model.theme.Themes
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

class EmptyThemesFallback<T, R> : Function<Throwable, SingleSource<out Themes>> {

    companion object {
        val instance = EmptyThemesFallback<Any, Any>()
    }


    override fun apply(throwable: Throwable): Single<Themes> {
        val build = Themes(null, null)
        return Single.just(build)
    }
}
