package com.welrerel.event.list

/** A list entered ([enabled]) or left selection mode. */
data class ListSelectionEvent(val enabled: Boolean)
