/*
 * Video autoplay choice among CELLULAR, WIFI and NONE, a Config value.
 */
package com.welrerel.repository.model.config

enum class VideoAutoplayConfig : Config {
    CELLULAR, WIFI, NONE
}
