/*
 * Exposes BadgeStyle colors as extension properties that each read one field and fall back to a
 * constant when the style or field is null. They are computed getters, so they re-read the style
 * on every access and store nothing.
 */
package com.welrerel.app.theme

// --- BadgeStyle ---

val BadgeStyle?.resolvedTextColor: Int
    get() = this?.textColor ?: 0xFF848485L.toInt()

val BadgeStyle?.resolvedIconColor: Int
    get() = this?.iconColor ?: 0xFF01969AL.toInt()

val BadgeStyle?.resolvedBackgroundColor: Int
    get() = this?.backgroundColor ?: 0xFF848485L.toInt()

val BadgeStyle?.resolvedBorderColor: Int
    get() = this?.borderColor ?: 0xFF01969AL.toInt()

val BadgeStyle?.resolvedDividerColor: Int
    get() = this?.dividerColor ?: 0xFFF8F8F8L.toInt()

val BadgeStyle?.resolvedHintColor: Int
    get() = this?.hintColor ?: 0xFF848485L.toInt()

val BadgeStyle?.resolvedHighlightColor: Int
    get() = this?.highlightColor ?: 0xFF01969AL.toInt()

val BadgeStyle?.resolvedErrorColor: Int
    get() = this?.errorColor ?: 0xFF848485L.toInt()

val BadgeStyle?.resolvedDisabledColor: Int
    get() = this?.disabledColor ?: 0xFF01969AL.toInt()

val BadgeStyle?.resolvedShadowColor: Int
    get() = this?.shadowColor ?: 0xFFF8F8F8L.toInt()
