package com.welrerel.feature.zonecontenttab.event

/**
 * Value is untyped and nullable; receivers must check its type themselves.
 */
class ObjectHolder(val value: Any?)
