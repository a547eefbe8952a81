/*
 * Seven text sizes; their ordinals follow declaration order, smallest to largest.
 */
package com.welrerel.repository.model.config

enum class TextSizeConfig : Config {
    XXSMALL, XSMALL, SMALL, MEDIUM, LARGE, XLARGE, XXLARGE
}
