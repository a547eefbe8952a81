/*
 * Wraps one action string in an object of its own type.
 */
package com.welrerel.feature.zonecontenttab.event

class ActionHolder(val action: String)
