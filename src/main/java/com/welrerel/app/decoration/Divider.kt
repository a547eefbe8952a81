package com.welrerel.app.decoration

/**
 * Holds one divider's thickness, optional side inset and optional line and background colors.
 */
data class Divider(
    val height: Int,
    val paddingLeftRight: Int?,
    val color: Int?,
    val bgColor: Int?
)
