package com.welrerel.app.setting

/** The reading settings' look as the settings dialog reads it: the theme of the current theme config, if any. */
typealias SettingModel = com.welrerel.app.theme.ThemeConfig2?
