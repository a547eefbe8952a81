package com.welrerel.app.theme

// Resolve a single theme color field, or a default
fun SingleColor?.getColorOrDefault(): Int =
    this?.color ?: 0xFF017477L.toInt()
