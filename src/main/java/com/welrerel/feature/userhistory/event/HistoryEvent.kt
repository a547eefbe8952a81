/*
 * Carries the checked flag of the bound history item when its button is tapped.
 */
package com.welrerel.feature.userhistory.event

class HistoryEvent(val checked: Boolean)
