package com.welrerel.app.theme

/**
 * Simple holder for two colors.
 */
class ColorPair(val fill: Int?, val stroke: Int?)
