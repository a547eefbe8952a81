/*
 * One optional colour; singleColorOf substitutes a fixed default for null.
 */
package com.welrerel.app.theme

class SingleColor2(
        val color: Int?
)
