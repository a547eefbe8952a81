package com.welrerel.feature.zonecontenttab.event

/**
 * Asks the screen held in value (compared by identity) to load its next page; value is untyped and nullable.
 */
class LoadMoreEvent(val value: Any?)
