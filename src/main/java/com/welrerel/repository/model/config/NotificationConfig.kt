/*
 * Two-state notification setting, one of the Config values.
 */
package com.welrerel.repository.model.config

enum class NotificationConfig : Config {
    DISABLED, ENABLED
}
