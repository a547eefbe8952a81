package com.welrerel.feature.zonepolltab

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.zonecontenttab.event.PollOptionSelection
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.ImpressionSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

/*
 * The poll tab's fragment reads its presenter's state as properties; these name the contract's getters that hold it.
 */

val ZonePollTabContract.Presenter.zoneData: ThemeConfig2? get() = getZoneData()
val ZonePollTabContract.Presenter.theme: NewThemeConfig? get() = getTheme()
val ZonePollTabContract.Presenter.layoutConfig: LayoutConfig? get() = getLayoutConfig()
val ZonePollTabContract.Presenter.textSizeSetting: TextSizeLayoutSetting? get() = getTextSizeSetting()
val ZonePollTabContract.Presenter.impressionSetting: ImpressionSetting? get() = getImpressionSetting()
val ZonePollTabContract.Presenter.user: User? get() = getUser()
val ZonePollTabContract.Presenter.isLoading: Boolean get() = isLoading()
val ZonePollTabContract.Presenter.isReady: Boolean get() = isReady()

/** The vote the user picked before signing in, cast once signed in; null when none waits. */
val ZonePollTabContract.Presenter.listSetting: PollOptionSelection? get() = getListSetting()
