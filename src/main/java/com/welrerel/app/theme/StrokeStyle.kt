/*
 * Optional stroke colour and width; StrokeStyleUtils supplies defaults for nulls.
 */
package com.welrerel.app.theme

class StrokeStyle(
        val color: Int?,
        val width: Int?
)
