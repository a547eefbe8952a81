/*
 * Replaces a failed themes load with a Themes built from two nulls, so the presenter's themes
 * pipeline still emits a value.
 */
package com.welrerel.feature.notificationsetting

import com.welrerel.repository.model.theme.Themes
import io.reactivex.SingleSource
import io.reactivex.Single
import io.reactivex.functions.Function

internal object ThemesErrorFallback : Function<Throwable, SingleSource<out Themes>> {
    override fun apply(it: Throwable): SingleSource<out Themes> {
        return Single.just(Themes(null, null))
    }
}
