package com.welrerel.feature.zonequestiontab

import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig

/*
 * The question tab's fragment reads its presenter's state as properties; these name the contract's getters and
 * setters that hold it.
 */

val ZoneQuestionTabContract.Presenter.layoutConfig: LayoutConfig? get() = getLayoutConfig()
val ZoneQuestionTabContract.Presenter.isEmpty: Boolean get() = isEmpty2()

/** Whether the first page has been shown. */
var ZoneQuestionTabContract.Presenter.isLoaded: Boolean
    get() = isLoaded()
    set(value) = setLoading(value)

fun ZoneQuestionTabContract.Presenter.getThemeSetting(): NewThemeConfig? = getThemeConfig()
