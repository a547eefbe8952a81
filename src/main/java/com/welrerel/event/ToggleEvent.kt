package com.welrerel.event

/**
 * Event carrying a single on/off flag.
 */
class ToggleEvent(val enabled: Boolean)
