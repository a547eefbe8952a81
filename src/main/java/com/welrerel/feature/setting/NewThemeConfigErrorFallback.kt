package com.welrerel.feature.setting

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

internal object NewThemeConfigErrorFallback : Function<Throwable, MaybeSource<out NewThemeConfig>> {
    override fun apply(t: Throwable): Maybe<NewThemeConfig> = Maybe.just(NewThemeConfig(null))
}
