/*
 * Carries a section box id, a scheme string and an index together.
 */
package com.welrerel.feature.zonecontenttab.event

class SectionScheme(val sectionBoxId: String, val scheme: String, val index: Int)
