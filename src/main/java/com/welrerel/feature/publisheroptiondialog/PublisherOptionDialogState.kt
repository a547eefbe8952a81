/*
 * Holds the publisher option dialog's state: a fixed zone from construction, plus nullable themes,
 * theme config and zone list set later.
 */
package com.welrerel.feature.publisheroptiondialog

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes

class PublisherOptionDialogState(
    zone: Zone
) : DefaultMvpState() {
    val zone = zone
    var themes: Themes? = null
    var themeConfig: NewThemeConfig? = null
    var zones: List<Zone>? = null
}
