/*
 * Bundles a user's settings: blocked publishers, plus preload, layout, zone mode, video autoplay,
 * comment notification and theme configs. Every field is nullable, so callers must handle any of
 * them being absent.
 */
package com.welrerel.repository.model

import com.welrerel.repository.model.config.CommentNotiConfig
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.UserZoneModeConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig

class UserSetting(
    val blockPublishers: List<Publisher>?,
    val preloadConfig: PreloadConfig?,
    val layoutConfig: LayoutConfig?,
    val userZoneModeConfig: UserZoneModeConfig?,
    val videoAutoplayConfig: VideoAutoplayConfig?,
    val commentNotiConfig: CommentNotiConfig?,
    val appTheme: NewThemeConfig?
)
