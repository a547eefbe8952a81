/*
 * List or grid zone display mode, paired with integer values 0 and 1.
 */
package com.welrerel.repository.model.config

enum class UserZoneModeConfig(val value: Int) : Config {
    LIST(0),
    GRID(1)
}
