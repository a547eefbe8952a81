/*
 * On error, emits Themes(null, null) in place of the failure, so the themes pipeline still
 * receives a value.
 */
package com.welrerel.feature.replycomment

import com.welrerel.repository.model.theme.Themes
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

object ThemesFallback : Function<Throwable, SingleSource<out Themes>> {
    override fun apply(it: Throwable): SingleSource<out Themes> {
        return Single.just(Themes(null, null))
    }
}
