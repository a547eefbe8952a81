package com.welrerel.feature.publisheroptiondialog

import com.welrerel.repository.model.theme.Themes
import io.reactivex.SingleSource
import io.reactivex.Single
import io.reactivex.functions.Function

// Falls back to empty themes when loading them fails.
internal object EmptyThemesOnError : Function<Throwable, SingleSource<out Themes>> {
    override fun apply(t: Throwable): Single<Themes> {
        // The presenter stores this like a loaded value when it differs, and the stream ends
        // normally instead of with an error.
        return Single.just(Themes(null, null))
    }
}
