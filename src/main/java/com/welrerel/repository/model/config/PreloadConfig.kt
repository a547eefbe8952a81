/*
 * On or off preload setting, one of the Config values.
 */
package com.welrerel.repository.model.config

enum class PreloadConfig : Config {
    ON, OFF
}
