/*
 * Holds a start color and an end color, either of which may be null.
 */
package com.welrerel.app.theme

class ColorPair2(val startColor: Int?, val endColor: Int?)
