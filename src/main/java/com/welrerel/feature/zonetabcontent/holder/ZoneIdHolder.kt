package com.welrerel.feature.zonetabcontent.holder

/**
 * Carries one zone id as an object; the id is read-only after construction.
 */
class ZoneIdHolder(val zoneId: String)

/** The zone id, under the name the tab pager reads it by. */
val ZoneIdHolder.id: String get() = zoneId
