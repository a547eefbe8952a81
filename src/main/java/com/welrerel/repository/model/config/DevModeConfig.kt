/*
 * Three-state developer mode setting, one of the Config values.
 */
package com.welrerel.repository.model.config

enum class DevModeConfig : Config {
    DISABLED,
    DEV,
    ROOT
}
