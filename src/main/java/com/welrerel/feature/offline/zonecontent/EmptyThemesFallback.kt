package com.welrerel.feature.offline.zonecontent

import com.welrerel.repository.model.theme.Themes
import io.reactivex.functions.Function
import io.reactivex.o
import io.reactivex.s

internal object EmptyThemesFallback : Function<Throwable, s<out Themes>> {

    override fun apply(throwable: Throwable): o<Themes> {
        return o.a(Themes(null, null))
    }

}
