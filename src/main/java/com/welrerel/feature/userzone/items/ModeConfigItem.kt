/*
 * Pairs a mode config with an optional title and title style as an immutable list item.
 */
package com.welrerel.feature.userzone.items

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.TitleStyle
import com.welrerel.repository.model.config.UserZoneModeConfig

class ModeConfigItem(
    val title: String?,
    val userZoneModeConfig: UserZoneModeConfig,
    val status: TitleStyle?
) : ListItem {
    /**
     * Each with-method builds a new item that changes one field and copies the rest unchanged.
     */
    fun withTitle(title: String?): ModeConfigItem =
        ModeConfigItem(title, userZoneModeConfig, status)

    fun withStatus(status: TitleStyle?): ModeConfigItem =
        ModeConfigItem(title, userZoneModeConfig, status)

    override fun hashCode(): Int = javaClass.hashCode()

    /**
     * Any ModeConfigItem equals any other, whatever its fields.
     */
    override fun equals(other: Any?): Boolean =
        other is ModeConfigItem
}
