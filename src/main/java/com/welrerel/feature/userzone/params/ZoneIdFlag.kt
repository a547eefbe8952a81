/*
 * Pairs a zone id with a boolean flag; identity equality.
 */
package com.welrerel.feature.userzone.params

class ZoneIdFlag(val zoneId: String, val enabled: Boolean)
