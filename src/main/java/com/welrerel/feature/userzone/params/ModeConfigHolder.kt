/*
 * Wraps one mode config; equality stays by object identity.
 */
package com.welrerel.feature.userzone.params

import com.welrerel.repository.model.config.UserZoneModeConfig

class ModeConfigHolder(val userZoneModeConfig: UserZoneModeConfig)
