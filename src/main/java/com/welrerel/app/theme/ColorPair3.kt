/*
 * A pair of optional colours; ColorPairUtils substitutes defaults for nulls.
 */
package com.welrerel.app.theme

class ColorPair3(
        val primary: Int?,
        val secondary: Int?
)
