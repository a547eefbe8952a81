/*
 * Wraps an optional theme string; instances are equal when their theme strings match, two nulls
 * included.
 */
package com.welrerel.repository.model.config

class NewThemeConfig(val theme: String?) : Config {
    override fun equals(other: Any?): Boolean {
        return other is NewThemeConfig && (other === this || other.theme == theme)
    }

    override fun hashCode(): Int {
        return theme?.hashCode() ?: 0
    }
}
