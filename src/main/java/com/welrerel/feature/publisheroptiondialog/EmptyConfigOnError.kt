package com.welrerel.feature.publisheroptiondialog

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

// Falls back to an empty theme config when loading it fails.
internal object EmptyConfigOnError : Function<Throwable, MaybeSource<out NewThemeConfig>> {
    /**
     * Maybe.just emits once and completes, so a load failure never reaches the presenter's error
     * consumer.
     */
    override fun apply(t: Throwable): Maybe<NewThemeConfig> = Maybe.just(NewThemeConfig(null))
}
